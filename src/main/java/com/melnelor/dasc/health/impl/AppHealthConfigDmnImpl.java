/*
 * Spring service managing application node entries on the generic domain implementation. It lists
 * nodes by app Guid, adds a node from an app Guid and URL, and deletes one node by its Guid
 * through the inherited batch delete.
 */
package com.melnelor.dasc.health.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.health.api.AppHealthConfigDmn;
import com.melnelor.dasc.health.impl.jpa.AppHealthConfigEntity;
import com.melnelor.dasc.health.impl.jpa.AppHealthConfigRepo;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppHealthConfigDmnImpl extends GenericDmnImpl<AppHealthConfigEntity, Integer> implements AppHealthConfigDmn {

    @Autowired
    AppHealthConfigRepo appHealthConfigRepo;

    @Override
    public String getEntityName() {
        return "应用节点访问配置";
    }

    @Override
    public GuidCrudRepository getRepository() {
        return appHealthConfigRepo;
    }

    @Override
    public List<AppHealthConfigEntity> getAppNodes(String appGuid) {
        // Returns the repository's list for this app Guid.
        return appHealthConfigRepo.findByAppGuid(appGuid);
    }

    @Override
    public void addAppNode(String appGuid, String accessUrl) {
        // A new entity is built for every call, so adding the same URL twice stores two entries.
        // The health checker then probes and reports both.
        AppHealthConfigEntity entity = new AppHealthConfigEntity();
        entity.setAppGuid(appGuid);
        entity.setNodeUrlPrefix(accessUrl);
        this.save(entity);
    }

    @Override
    public void deleteAppNode(String guid) {
        // Wraps the single Guid in a one-element list so the inherited batch delete can be reused.
        this.deleteByGuids(Collections.singletonList(guid));
    }
}
