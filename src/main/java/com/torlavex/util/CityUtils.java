/*
 * Runs area lookups against the app-wide database on a new background thread per call and passes
 * each result list to the Handler given at construction. msg.what tells the receiver which query
 * produced the list: 1 for rows whose ParentID is 1, 2 for the children of a given id, and 3 for
 * those children led by the parent row itself. Since every call starts its own thread, replies to
 * overlapping calls can arrive in any order, and handleMessage runs on the Handler's looper
 * thread. A failed query is only printed, so the Handler then gets no message.
 */
package com.torlavex.util;

import android.os.Handler;
import android.os.Message;

import com.torlavex.DMApplication;
import com.torlavex.model.Area;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

public class CityUtils {
    private Handler handler;
    
    public CityUtils(Handler handler) {
        this.handler = handler;
    }
    
    public void initProvince(){
        new Thread() {
            @Override
            public void run() {
                try {
                    // The DbUtils comes from a static on DMApplication; if it is still null, the
                    // call fails inside the try and nothing is sent.
                    DbUtils dbUtils = DMApplication.dbUtils;
                    List<Object> finds = dbUtils.findAll(Selector.from(Area.class)  
                            .where("ParentID", "=", 1)  
                            .orderBy("PinYinName", false)); 
                    
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = finds;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    
    public void initCities(final int id){
        new Thread() {
            @Override
            public void run() {
                try {
                    DbUtils dbUtils = DMApplication.dbUtils;
                    List<Object> finds = dbUtils.findAll(Selector.from(Area.class)  
                            .where("ParentID", "=", id)  
                            .orderBy("Name", false)); 
                    
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = finds;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    
    public void initDistricts(final int id){
        new Thread() {
            @Override
            public void run() {
                try {
                    DbUtils dbUtils = DMApplication.dbUtils;
                    Area selfArea = dbUtils.findFirst(Selector.from(Area.class).where("AreaId", "=", id));
                    // The rename changes only this in-memory copy, since nothing saves it back, so
                    // the database row keeps its own name.
                    selfArea.setName("全市");
                    List<Object> finds = dbUtils.findAll(Selector.from(Area.class)  
                            .where("ParentID", "=", id)  
                            .orderBy("Name", false)); 
                    // Index 0 puts the renamed parent ahead of the Name-sorted children, so
                    // children B and C become [parent, B, C].
                    finds.add(0, selfArea);
                    
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = finds;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
