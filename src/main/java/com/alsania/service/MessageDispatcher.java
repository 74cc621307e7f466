/*
 * Routes the results of background request tasks back to screens and listeners by class name.
 * Callers run a RequestTask2 through one of the run methods, which record it in pendingTasks and
 * execute a RequestTask on a new thread or on the calling thread. Messages reaching the shared
 * handler are routed by their activityName entry, passing what, obj and arg1 to the registered
 * ServiceCallback and BaseActivity whose simple class name matches. All state is static and shared
 * across the process.
 */
package com.alsania.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alsania.ui.BaseActivity;
import com.alsania.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MessageDispatcher {

    public static ArrayList<RequestTask2> pendingTasks = new ArrayList<RequestTask2>();
    public static ArrayList<BaseActivity> activities = new ArrayList<BaseActivity>();
    public static Set<ServiceCallback> listeners = new HashSet<ServiceCallback>();

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that first initializes this class, and handleMessage runs there. msg.obj must be a map. A
     * message with a missing or empty activityName is dropped, and one that matches both a
     * listener and an activity reaches both, listener first.
     */
    private static Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            HashMap<String, String> param = (HashMap<String, String>) msg.obj;
            String activityName;
            activityName = param.get("activityName");
            if (activityName == null || "".equals(activityName)) {
                return;
            }

            if (listeners.size() > 0) {
                ServiceCallback listener = findListener(activityName);
                if (listener != null) {
                    listener.onResult(msg.what, msg.obj, msg.arg1);
                }
            }
            LogUtil.warn("------->", Thread.currentThread().getName());
            BaseActivity activity = null;

            activity = findActivity(activityName);
            if (activity != null) {
                activity.refresh(msg.what, msg.obj, msg.arg1);
            }
        }


    };

    /**
     * Removing before adding keeps one entry per instance and moves it to the end of the list.
     * findActivity still returns the earliest registered activity of a given class.
     */
    public static void registerActivity(BaseActivity activity) {
        if (activities.contains(activity))
            activities.remove(activity);
        activities.add(activity);
    }

    public static void registerListener(ServiceCallback listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
        listeners.add(listener);
    }

    /**
     * Stores the caller's simple class name under activityName, so the result comes back to the
     * registered listener or activity of that class, then runs the task on a new thread. runAsync
     * skips this step and relies on whatever activityName the params already hold.
     */
    public static void runWithActivityName(RequestTask2 task, Context context) {
        task.getParams().put("activityName", context.getClass().getSimpleName());
        pendingTasks.add(task);
        RequestTask requestTask = new RequestTask(context, handler, task);
        new Thread(requestTask).start();
    }

    public static void runAsync(RequestTask2 task, Context context) {
        pendingTasks.add(task);
        RequestTask requestTask = new RequestTask(context, handler, task);
        new Thread(requestTask).start();
    }

    public static void runAsyncWithHandler(RequestTask2 task, Context context,
                                           Handler handler) {
        pendingTasks.add(task);
        RequestTask requestTask = new RequestTask(context, handler, task);
        new Thread(requestTask).start();
    }

    /**
     * Runs the task on the calling thread, so this call returns only when RequestTask.run does.
     */
    public static void runSyncWithHandler(RequestTask2 task, Context context,
                                          Handler handler) {
        pendingTasks.add(task);
        RequestTask requestTask = new RequestTask(context, handler, task);
        requestTask.run();
    }

    public static void runSyncOnActivity(RequestTask2 task, BaseActivity activity) {
        pendingTasks.add(task);
        RequestTask requestTask = new RequestTask(activity, handler, task);
        requestTask.run();
    }

    /**
     * Linear search by simple class name, so two classes with the same simple name in different
     * packages are not told apart.
     */
    public static BaseActivity findActivity(String name) {
        for (BaseActivity activity : activities) {
            if (activity.getClass().getSimpleName().equals(name))
                return activity;
        }
        return null;
    }

    public static ServiceCallback findListener(String name) {
        for (ServiceCallback listener : listeners) {
            if (listener.getClass().getSimpleName().equals(name))
                return listener;
        }
        return null;
    }

    public static void unregisterActivity(BaseActivity activity) {
        activities.remove(activity);
    }

    public static void unregisterListener(ServiceCallback listener) {
        listeners.remove(listener);
    }

    public static void removeTask(RequestTask2 task) {
        pendingTasks.remove(task);
    }


}
