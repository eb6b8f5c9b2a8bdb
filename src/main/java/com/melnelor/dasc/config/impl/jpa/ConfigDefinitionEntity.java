/*
 * JPA entity for a configuration definition; other code reaches it through its Guid, not its mark.
 */
package com.melnelor.dasc.config.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidEntity;

import javax.persistence.Entity;

/**
 * 配置定义，由全标识找到
 */
@Entity
public class ConfigDefinitionEntity extends GuidEntity {
    String fullMark;
}
