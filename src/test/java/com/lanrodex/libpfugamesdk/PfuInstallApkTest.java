package com.lanrodex.libpfugamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.peldario.sdk.core.GameRun;
import com.peldario.sdk.core.sdk.handler.BXHandlerManager;
import com.peldario.sdk.core.tools.GJsonHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PfuInstallApkTest extends GameRun {

    private DownloadManager manager;
    private ShadowDownloadManager downloads;

    @Before
    public void setUpOnTheGame() {
        startGame();
        new PfuGameSdk(game);
        manager = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
        downloads = shadowOf(manager);
    }

    private static void click(String json) {
        PfuInstallApk.onGameItemClick(infoOf(json));
        idle();
    }

    private static GameApkInfo infoOf(String json) {
        return json == null ? null : GJsonHelper.parserJsonToArrayBean(json, GameApkInfo.class);
    }

    /** The latest download's id and address. */
    private String[] lastDownload() {
        Cursor cursor = manager.query(new DownloadManager.Query());
        String[] last = null;
        while (cursor.moveToNext()) {
            last = new String[] {String.valueOf(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID))),
                    cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI))};
        }
        return last;
    }

    private void finishDownload(int status) {
        long id = Long.parseLong(lastDownload()[0]);
        shadowOf(downloads.getRequest(id)).setStatus(status);
        game.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    private static boolean hearsInstalls() {
        return shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.demo")));
    }

    @Test
    public void apkClickDownloadsAndTheFinishedDownloadOpensTheInstaller() {
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
        click("{\"jumpurl\":\"http://127.0.0.1:1/games/demo.apk\",\"jumppkname\":\"com.example.demo\"}");
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        assertEquals("http://127.0.0.1:1/games/demo.apk", lastDownload()[1]);
        assertFalse(hearsInstalls());

        finishDownload(DownloadManager.STATUS_SUCCESSFUL);
        Intent install = nextStarted();
        String path = PfuInstallApk.getDownloadPath("com.peldario.sdk.core_demo.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(path, install.getData().getPath());
        assertEquals(path, game.getSharedPreferences("pfu_game_sdk", Context.MODE_PRIVATE)
                .getString("installingApk", null));

        assertTrue(hearsInstalls());
        game.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.demo")));
        idle();
        assertFalse(hearsInstalls());
    }

    @Test
    public void noInfoADownloadUnderWayOrAnInstalledGameIsRefusedAndAFailedDownloadInstallsNothing() {
        click(null);
        assertEquals("下载信息错误", ShadowToast.getTextOfLatestToast());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(game.getPackageManager()).installPackage(installed);
        click("{\"jumpurl\":\"http://127.0.0.1:1/a.apk\",\"jumppkname\":\"com.example.installed\"}");
        assertEquals("这个游戏已经安装了哦～", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads.getRequestCount());

        click("{\"jumpurl\":\"http://127.0.0.1:1/b.apk\",\"jumppkname\":\"com.example.b\"}");
        click("{\"jumpurl\":\"http://127.0.0.1:1/c.apk\",\"jumppkname\":\"com.example.c\"}");
        assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads.getRequestCount());
        finishDownload(DownloadManager.STATUS_FAILED);
        assertNull(nextStarted());
    }

    @Test
    public void shopUrlOpensTheBrowserAndAnApkOnDiskAsksForThePermission() throws Exception {
        click("{\"jumpurl\":\"http://127.0.0.1:1/x.apk\",\"jumppkname\":\"com.example.x\",\"shopurl\":\"http://127.0.0.1:1/shop\"}");
        Intent browser = nextStarted();
        assertEquals("com.android.browser", browser.getComponent().getPackageName());
        assertEquals("http://127.0.0.1:1/shop", browser.getDataString());

        File apk = new File(PfuInstallApk.getDownloadPath("com.peldario.sdk.core_have.apk"));
        assertTrue(apk.getParentFile().mkdirs() || apk.getParentFile().isDirectory());
        assertTrue(apk.createNewFile());
        click("{\"jumpurl\":\"http://127.0.0.1:1/have.apk\",\"jumppkname\":\"com.example.have\"}");
        assertEquals("开始安装", ShadowToast.getTextOfLatestToast());
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.peldario.sdk.core", settings.getDataString());
        assertEquals(0, downloads.getRequestCount());
    }

    @Test
    public void jumpUrlIsFollowedToTheApkAndTheClickIsCounted() throws Exception {
        URI statistics = URI.create(BXHandlerManager.getSdkParam("pfuStaticUrl"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", statistics.getPort()), 0);
        final List<String> counted = new CopyOnWriteArrayList<>();
        server.createContext("/jump", exchange -> {
            exchange.getResponseHeaders().add("Location", "/go?to=apk");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/go", exchange -> {
            exchange.getResponseHeaders().add("Location", "/files/real.apk");
            exchange.sendResponseHeaders(301, -1);
            exchange.close();
        });
        server.createContext(statistics.getPath(), exchange -> {
            counted.add(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + statistics.getPort();
            click("{\"jumpurl\":\"" + base + "/jump\",\"jumppkname\":\"com.example.jump\"}");
            long deadline = System.currentTimeMillis() + 5000;
            while ((downloads.getRequestCount() == 0 || counted.isEmpty()) && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                idle();
            }
            assertEquals(base + "/files/real.apk", lastDownload()[1]);
            assertEquals(Collections.singletonList(
                    "packageName=com.peldario.sdk.core&jumpPackageName=com.example.jump&channel=valsalio&type=1"),
                    counted);
            finishDownload(DownloadManager.STATUS_FAILED);
        } finally {
            server.stop(0);
        }
    }
}
