/*
 * JPA entity holding the text value of one configuration definition, linked by the definition's
 * Guid.
 */
package com.melnelor.dasc.config.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * 配置定义的取值
 */
@Entity
public class ConfigValueEntity extends GuidEntity {
    String definitionGuid;
    /**
     * Stored in column config_value instead of the column name derived from the field.
     */
    @Column(name = "config_value")
    String value;

    public String getValue() {
        return value;
    }
}
