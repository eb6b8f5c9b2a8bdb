/*
 * Stand-in for the framework's generic domain service interface, which the Dmn interfaces extend.
 */
package com.melnelor.bdf.springboot.domain.springdata;

import java.util.Collection;
import java.util.List;

public interface GenericDmn<T, ID> {

    /**
     * Fails, naming the entity, when no row has the guid.
     */
    T loadByGuid(String guid);

    /**
     * Gives null when no row has the guid.
     */
    T getByGuid(String guid);

    List<T> findByGuids(Collection<String> guids);

    List<T> findAll();

    void save(T entity);

    void save(Collection<T> entities);

    void deleteByGuids(Collection<String> guids);
}
