/*
 * Stand-in for the framework's base entity: an Integer id and a String guid, a new row getting a
 * fresh guid when none is set.
 */
package com.melnelor.bdf.springboot.dao.springdata;

import java.util.UUID;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;

@MappedSuperclass
public abstract class GuidEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    Integer id;

    String guid;

    @PrePersist
    void prePersist() {
        if (guid == null) {
            guid = UUID.randomUUID().toString().toUpperCase();
        }
    }

    public Integer getId() {
        return id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
