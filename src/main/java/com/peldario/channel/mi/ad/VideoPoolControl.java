/*
 * Keeps a small pool of reward-video loaders so a loaded video is usually ready when the game asks
 * for one. Loaders sit in a concurrent map under ids from a shared counter. The constructor adds
 * one loader and starts a background thread. Roughly every 41 seconds that thread drops dirty
 * loaders and adds one more if fewer than MAX_POOL remain. playVideo first clears dirty entries
 * and shows any loaded loader. When none is loaded, it creates a new one flagged for play
 * notification and calls show on it straight away.
 */
package com.peldario.channel.mi.ad;

import android.app.Activity;

import com.peldario.channel.mi.ad.ADBase.RewardVideoControl;
import com.peldario.sdk.core.tools.BXLogTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoPoolControl
{

    private Activity activity;
    private String videoId;
    private BXMiAdSdk handle;
    /**
     * Static, so ids stay unique across every pool instance in the process, even after a pool is
     * replaced.
     */
    private static final AtomicInteger poolIdCount = new AtomicInteger();

    /**
     * After the constructor, only the background thread writes this.
     */
    private long lastTime = 0; //上次自动检查的时间
    /**
     * volatile so that Destroy, called from another thread, is seen by the polling loop.
     */
    private volatile boolean isRunning = true;

    // The top-up thread adds and removes loaders while the game plays videos on the main thread.
    private Map<Integer, RewardVideoControl> maps = new ConcurrentHashMap<Integer,RewardVideoControl>();

    /**
     * This cap only limits the timed top-up in checkCreatePool; spawn can add a loader past it
     * when none is loaded.
     */
    private static final int MAX_POOL = 3; //最大视频池不大于3
    private static final int autoCreateTimeSecond = 40; //自动检查创建的间隔时间(s)

    public VideoPoolControl(Activity activity, String videoId, BXMiAdSdk handle){
        this.activity = activity;
        this.videoId = videoId;
        this.handle = handle;

        //初始化一个
        addPool(false);
        RunTime();
    }

    //清理失效
    private void clearDirty(){
        List<Integer> removeList = new ArrayList<Integer>();
        for (Map.Entry<Integer, RewardVideoControl> entry : maps.entrySet())
        {
            RewardVideoControl bean = entry.getValue();
            // The dirty state is decided entirely by RewardVideoControl; this loop only removes
            // those entries.
            if(bean.isDirty()){
                removeList.add(entry.getKey());
            }
        }
        BXLogTools.DebugLog("清除脏视频数据个数:"+removeList.size());

        // Keys are collected first and removed after the loop.
        for(int i=0;i<removeList.size();i++){
            maps.remove(removeList.get(i));
        }
    }

    //播放视频
    public void playVideo()
    {
        RewardVideoControl bean = spawn();
        // When spawn had to create the loader, show is called on one that has only just started
        // loading; it was created with isPlayNotif true.
        bean.showRewardVideo();
    }

    //是否有已加载完成的视频
    public boolean IsVideoPrepare(){
        for (Map.Entry<Integer, RewardVideoControl> entry : maps.entrySet())
        {
            RewardVideoControl bean = entry.getValue();
            if(bean.isAwardLoadSuccess){
                return true;
            }
        }
        return false;
    }

    //如果有数据返回，如果没有，则生成一个新的
    private RewardVideoControl spawn(){
        clearDirty();
        // ConcurrentHashMap does not iterate in insertion order, so the first loaded loader found
        // is not necessarily the oldest.
        for (Map.Entry<Integer, RewardVideoControl> entry : maps.entrySet())
        {
            RewardVideoControl bean = entry.getValue();
            if(bean.isAwardLoadSuccess){
                return bean;
            }
        }

        return addPool(true);
    }

    //创建一个
    private RewardVideoControl addPool(boolean isPlayNotif){
        int poolId = poolIdCount.getAndIncrement();
        RewardVideoControl bean = new RewardVideoControl();
        // The fifth argument is always false here. isPlayNotif is true only for loaders made on
        // demand by spawn.
        bean.initVideo(poolId,videoId, activity, handle,false,isPlayNotif);

        maps.put(poolId,bean);
        BXLogTools.DebugLog("视频池大小:"+maps.size());
        return bean;
    }

    //检查创建
    private void checkCreatePool(){
        clearDirty();
        //在制作小于要求
        if(maps.size() < MAX_POOL){
            //制作一个
            addPool(false);
        }

    }

    //检查是否需要超时自动创建一个
    private void RunTime()
    {
        lastTime = System.currentTimeMillis();

        // Polls every second and adds at most one loader per interval. Integer division means it
        // fires only after 41 s (41000 ms). The loop runs until Destroy.
        Thread thread=new Thread(new Runnable(){
            @Override
            public void run() {
                while (isRunning){
                    long cur = System.currentTimeMillis();
                    if((cur-lastTime)/1000 > autoCreateTimeSecond){
                        BXLogTools.DebugLog("时间超过40秒，主动创建一个");
                        checkCreatePool();
                        lastTime = cur;
                    }
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt is only printed and does not stop the loop; only isRunning
                        // going false ends it.
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();

    }

    //停止自动检查
    public void Destroy() {
        // The thread exits within about one second. Loaders already in the map are left as they
        // are.
        isRunning = false;
    }

}
