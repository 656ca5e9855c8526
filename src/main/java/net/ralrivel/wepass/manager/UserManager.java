/*
 * Process-wide holder of the signed-in User, and the source of the current user id and per-user
 * directory name.
 */
package net.ralrivel.wepass.manager;

import net.ralrivel.wepass.entity.User;

/**
 * 当前登录用户；为null时是游客
 */
public class UserManager {

    /**
     * 游客的本地目录（数据库、缓存视频）
     */
    private static final String VISITOR_DIRECTORY = "temp";

    private static UserManager instance;

    private User currentUser;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private UserManager() {
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * 当前用户id，游客时为""
     */
    public String getCurrentUserId() {
        // A null user and a user with a null id both give "", so callers can test for a visitor by
        // length.
        return currentUser == null || currentUser.getId() == null ? "" : currentUser.getId();
    }

    /**
     * 当前用户的本地目录名：用户id，游客为temp
     */
    public String getUserDirectory() {
        String userId = getCurrentUserId();
        // Example: user id 42 gives directory "42", and a visitor gets "temp".
        return userId.length() == 0 ? VISITOR_DIRECTORY : userId;
    }
}
