/*
 * Stand-in for the framework's GuidCrudRepository: a Spring Data repository whose rows are found and
 * deleted by their guid.
 */
package com.melnelor.bdf.springboot.dao.springdata;

import java.util.Collection;
import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface GuidCrudRepository<T, ID> extends CrudRepository<T, ID> {

    @Override
    List<T> findAll();

    T findByGuid(String guid);

    List<T> findByGuidIn(Collection<String> guids);

    void deleteByGuidIn(Collection<String> guids);
}
