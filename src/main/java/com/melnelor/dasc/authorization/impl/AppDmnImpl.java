/*
 * Spring service that connects the application repository to the generic domain implementation.
 * The inherited operations get their repository and display name from the two overrides.
 */
package com.melnelor.dasc.authorization.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.authorization.api.AppDmn;
import com.melnelor.dasc.authorization.impl.jpa.AppEntity;
import com.melnelor.dasc.authorization.impl.jpa.AppRepo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppDmnImpl extends GenericDmnImpl<AppEntity, Integer> implements AppDmn {

    @Autowired
    AppRepo appRepo;

    @Override
    public String getEntityName() {
        return "应用";
    }

    @Override
    public GuidCrudRepository getRepository() {
        // Hands the injected repository to the inherited generic operations, so their reads and
        // writes go to application rows.
        return appRepo;
    }
}
