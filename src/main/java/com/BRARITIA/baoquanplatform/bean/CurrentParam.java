package com.BRARITIA.baoquanplatform.bean;

/**
 * The video parameters a channel's stream runs with.
 */
public class CurrentParam {
    private int Width;
    private int Hight;
    private int Fps;
    private int Bps;

    public int getWidth() { return Width; }
    public int getHight() { return Hight; }
    public int getFps() { return Fps; }
    public int getBps() { return Bps; }
}
