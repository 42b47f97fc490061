/*
 * Holds one row of sys_post as a mutable bean that MyBatis-Flex maps through @Table, one column
 * per private field, each reached by a getter and setter. Besides the name it carries a sort
 * order, a status, a deletion flag and four audit columns, all as nullable wrapper types.
 */
package com.github.selvarel.springboot.faster.system.entity;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.annotation.Table;

import java.time.LocalDateTime;

/**
 * 岗位, one row of sys_post.
 */
@Table("sys_post")
public class Post {

    /**
     * Auto-increment key generated by the database on insert; it is an Integer, so UserPost stores
     * postId as Integer to match.
     */
    @Id(keyType = KeyType.Auto)
    private Integer id;

    private String name;

    /**
     * order is an SQL keyword, so any hand-written SQL that names this column needs the dialect's
     * identifier quoting.
     */
    private Integer order;

    /**
     * Plain Integer with no allowed values defined in this class; the meaning of each code lives
     * with the code that sets it.
     */
    private Integer status;

    /**
     * Deletion flag as a Boolean wrapper; null, false and true are three distinct states, and a
     * null must not be unboxed.
     */
    private Boolean isDel;

    private LocalDateTime createTime;

    private Long createUser;

    private LocalDateTime updateTime;

    private Long updateUser;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getIsDel() {
        return isDel;
    }

    public void setIsDel(Boolean isDel) {
        this.isDel = isDel;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public Long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(Long updateUser) {
        this.updateUser = updateUser;
    }
}
