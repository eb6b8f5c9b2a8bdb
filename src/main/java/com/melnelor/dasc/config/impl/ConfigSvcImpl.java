/*
 * Resolves a configuration value in two lookups. The full mark finds a definition, the
 * definition's Guid finds its value row, and the trimmed text is then parsed as a number. A
 * missing definition, a missing value row or blank text all end in null rather than an exception.
 */
package com.melnelor.dasc.config.impl;

import com.melnelor.dasc.config.api.ConfigDefinitionDmn;
import com.melnelor.dasc.config.api.ConfigSvc;
import com.melnelor.dasc.config.api.ConfigValueDmn;
import com.melnelor.dasc.config.impl.jpa.ConfigDefinitionEntity;
import com.melnelor.dasc.config.impl.jpa.ConfigValueEntity;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigSvcImpl implements ConfigSvc {

    @Autowired
    ConfigDefinitionDmn configDefinitionDmn;

    @Autowired
    ConfigValueDmn configValueDmn;

    @Override
    public Double getDoubleValueByFullMark(String fullMark) {
        String value = getValueByFullMark(fullMark);
        // Parsing is not guarded. For example, " 1.5 " is trimmed to "1.5" and gives 1.5, while
        // "abc" throws NumberFormatException to the caller.
        return value == null ? null : Double.valueOf(value);
    }

    @Override
    public Integer getIntegerValueByFullMark(String fullMark) {
        String value = getValueByFullMark(fullMark);
        // "1.5" throws NumberFormatException here even though the double getter accepts it. " 12 "
        // is trimmed to "12" and gives 12.
        return value == null ? null : Integer.valueOf(value);
    }

    /**
     * 配置定义或其值不存在、值为空时返回 null
     */
    String getValueByFullMark(String fullMark) {
        ConfigDefinitionEntity definition = configDefinitionDmn.findByFullMark(fullMark);
        if (definition == null) {
            return null;
        }
        // Values are linked to their definition by Guid, not by the Integer key.
        ConfigValueEntity value = configValueDmn.findByDefinitionGuid(definition.getGuid());
        // The blank check comes before the trim, so a value of only spaces counts as unset instead
        // of reaching the parsers as an empty string.
        if (value == null || StringUtils.isBlank(value.getValue())) {
            return null;
        }
        return value.getValue().trim();
    }
}
