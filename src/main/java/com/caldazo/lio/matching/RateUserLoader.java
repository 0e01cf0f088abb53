/*
 * Holds the queue of users to rate and refills it in the background. Removing a user so that fewer
 * than five are left starts a LoadUsersTask, and so do loadMore and reset. The task shares this
 * class's package fields: it appends users, records seen ids, calls the listener and clears
 * loading. restartLoadTask never starts a second task while one is running. An AsyncTask runs only
 * once, so a finished task is replaced.
 */
package com.caldazo.lio.matching;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.caldazo.lio.models.UserToRate;
import com.parse.ParseFacebookUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RateUserLoader {

    Context context;
    List<UserToRate> users;
    /**
     * Filled from the initial users. LoadUsersTask sends these ids with each request and keeps at
     * most 100.
     */
    ArrayList<String> seenUserIds = new ArrayList<String>();
    private int prefetchThreshold = 5;
    /**
     * Cleared by LoadUsersTask after each delivery; this class never sets it.
     */
    boolean loading = false;
    UsersLoadListener listener;
    private LoadUsersTask loadTask;
    private Activity activity;

    public RateUserLoader(Context context, Activity activity, List<UserToRate> users) {
        this.context = context;
        this.activity = activity;
        this.users = users;

        this.loadTask = new LoadUsersTask(this);

        if(users != null) {

            if (users.size() > 0) {
                for (UserToRate user : users) {
                    seenUserIds.add(user.getObjectId());
                }
            }

        }

        this.listener = null;
    }

    private void restartLoadTask() {

        // RUNNING means nothing happens, PENDING means the existing task is run, and FINISHED
        // means the task is replaced first.
        if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                loadTask = new LoadUsersTask(this);
            }

            loadTask.retryCount = 0;

            loadTask.execute();
        }
    }

    final void requestFacebookPermissions() {
        List<String> myPermissions = Arrays.asList("user_birthday", "user_photos",
                "user_about_me", "user_relationship_details");
        // The callback only reports login errors; it does not restart a load.
        ParseFacebookUtils.logIn(myPermissions, activity, new FacebookLoginCallback(this));
    }

    public UserToRate getUserAt(int position) {
        return users.get(position);
    }

    public List<UserToRate> getUsers() {
        return users;
    }

    public void setListener(UsersLoadListener listener) {
        this.listener = listener;
    }

    public void removeUser(UserToRate user) {
        users.remove(user);

        // Worked example: 5 users, remove one, 4 left, which is below 5, so a load starts.
        if (users.size() < prefetchThreshold) {
            restartLoadTask();
        }
    }

    public boolean isUsersNull() {
        return users == null;
    }

    public boolean isEmpty() {
        return users.isEmpty();
    }

    public int size() {
        return users.size();
    }

    public void loadMore() {
        restartLoadTask();
    }

    /**
     * A cancelled task can still report RUNNING, which would make restartLoadTask skip, so a fresh
     * PENDING task replaces it. The dropped users were not rated, so their ids leave the seen list
     * too and the next load may offer them again.
     */
    public void reset() {
        users.clear();
        seenUserIds.clear();
        // cancel(true) may interrupt the running fetch thread.
        loadTask.cancel(true);
        loadTask = new LoadUsersTask(this);
        restartLoadTask();
    }

    public AsyncTask.Status getLoadStatus() {
        return loadTask.getStatus();
    }
}
