/*
 * Stand-in for the framework's GenericDmnImpl: loads and saves through the repository that the
 * subclass gives.
 */
package com.melnelor.bdf.springboot.domain.springdata;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityNotFoundException;

public abstract class GenericDmnImpl<T, ID> implements GenericDmn<T, ID> {

    public abstract String getEntityName();

    public abstract GuidCrudRepository<T, ID> getRepository();

    @Override
    public T loadByGuid(String guid) {
        T entity = getByGuid(guid);
        if (entity == null) {
            throw new EntityNotFoundException(String.format("%s[%s]不存在", getEntityName(), guid));
        }
        return entity;
    }

    @Override
    public T getByGuid(String guid) {
        return getRepository().findByGuid(guid);
    }

    @Override
    public List<T> findByGuids(Collection<String> guids) {
        return getRepository().findByGuidIn(guids);
    }

    @Override
    public List<T> findAll() {
        return getRepository().findAll();
    }

    @Override
    public void save(T entity) {
        getRepository().save(entity);
    }

    @Override
    public void save(Collection<T> entities) {
        getRepository().saveAll(entities);
    }

    @Override
    public void deleteByGuids(Collection<String> guids) {
        getRepository().deleteByGuidIn(guids);
    }
}
