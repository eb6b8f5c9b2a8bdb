/*
 * Spring service that connects the user repository to the generic domain implementation. The
 * inherited logic gets its repository and display name from the two overridden methods.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dasc.account.impl.jpa.UserRepo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserDmnImpl extends GenericDmnImpl<UserEntity, Integer> implements UserDmn {

    @Autowired
    UserRepo userRepo;

    @Override
    public String getEntityName() {
        return "用户";
    }

    @Override
    public GuidCrudRepository getRepository() {
        // Hands the injected repository to the inherited generic operations, so their reads and
        // writes go to user rows.
        return userRepo;
    }
}
