package com.github.selvarel.springboot.faster.system.user.infrastructure;

import com.github.selvarel.springboot.faster.system.entity.User;
import com.github.selvarel.springboot.faster.system.entity.UserPost;
import com.mybatisflex.annotation.RelationOneToMany;

import java.util.List;

/**
 * A user row together with its post links, filled by the mapper's "WithRelations" queries.
 */
public class UserDO extends User {

    /**
     * Links each UserPost whose userId equals this user's id; queries that do not load relations
     * leave the list null.
     */
    @RelationOneToMany(selfField = "id", targetField = "userId")
    private List<UserPost> postList;

    public List<UserPost> getPostList() {
        return postList;
    }

    public void setPostList(List<UserPost> postList) {
        this.postList = postList;
    }
}
