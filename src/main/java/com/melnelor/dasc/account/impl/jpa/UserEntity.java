/*
 * JPA entity for a user that adds a login name to what GuidEntity supplies and exposes it
 * read-only.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidEntity;

import javax.persistence.Entity;

/**
 * 用户
 */
@Entity
public class UserEntity extends GuidEntity {
    String loginName;

    public String getLoginName() {
        return loginName;
    }
}
