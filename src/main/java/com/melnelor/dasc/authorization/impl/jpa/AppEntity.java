/*
 * JPA entity for an application that serves as the App view, with read-only name and notified-user
 * fields.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidEntity;
import com.melnelor.dasc.authorization.api.App;

import javax.persistence.Entity;

@Entity
public class AppEntity extends GuidEntity implements App {
    String name;
    /**
     * May be null or blank. In that case the health checker sends no notification for the app.
     */
    String notifiedUserGuid;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNotifiedUserGuid() {
        return notifiedUserGuid;
    }
}
