/*
 * Holds demo settings in one shared instance created when the class loads: the chosen app mode and
 * a watch screen mode, both read and written through getIns().
 */
package edu.branerio.edusanish.fastsdkdemo;

/**
 * 保存Demo的部分配置信息
 */
public class DemoConfig {

    /**
     * Created at class load, so getIns() never returns null; livemode starts as null and
     * watchScreenMode as zero until set.
     */
    private static DemoConfig ins = new DemoConfig();
    private LIVEMODE livemode;
    private int watchScreenMode;

    private DemoConfig() {

    }

    public static DemoConfig getIns() {
        return ins;
    }

    public LIVEMODE getLivemode() {
        return livemode;
    }

    public void setLivemode(LIVEMODE livemode) {
        this.livemode = livemode;
    }

    public int getWatchScreenMode() {
        return watchScreenMode;
    }

    public void setWatchScreenMode(int screenMode) {
        watchScreenMode = screenMode;
    }

    /**
     * App端使用的模式
     */
    public enum LIVEMODE {
        PUBLISH(0),
        WATCH(1),
        VOD(2);

        private int value;

        private LIVEMODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }
}
