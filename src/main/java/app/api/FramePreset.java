/*
 * Fixed layouts of twelve text slots for each of six frame styles, each slot a TextStyle built
 * from a Rect, two floats and an ARGB color. Each constant passes its twelve styles to the
 * constructor, which stores them in the matching frameSpec field in order. In every slot the
 * second float equals the Rect's last value (30f with 30, 20f with 20), and the first float is 0f
 * except in the last two slots of the two POP presets, where it is -7.5f.
 */
package app.api;

import android.graphics.Color;
import android.graphics.Rect;

/**
 * Within every preset, slots 1 to 10 form five pairs: a 30f entry followed by a 20f entry whose
 * second Rect value is 35 or 40 higher, e.g. 25 then 60, or 795 then 835. Slots 11 and 12 use 180
 * and 280 as the third Rect value in all six presets, where slots 1 to 10 use 415.
 */
public enum FramePreset {
    /**
     * All twelve slots are black; slots 1 to 10 put two pairs at first value 25 and three at first
     * value 530.
     */
    FRAME_POP1(
            new TextStyle(new Rect(25,25,415,30),0f,30f, Color.BLACK),
            new TextStyle(new Rect(25,60,415,20),0f,20f,Color.BLACK),
            new TextStyle(new Rect(25,105,415,30),0f,30f,Color.BLACK),
            new TextStyle(new Rect(25,140,415,20),0f,20f,Color.BLACK),
            new TextStyle(new Rect(530,715,415,30),0f,30f,Color.BLACK),
            new TextStyle(new Rect(530,750,415,20),0f,20f,Color.BLACK),
            new TextStyle(new Rect(530,795,415,30),0f,30f,Color.BLACK),
            new TextStyle(new Rect(530,835,415,20),0f,20f,Color.BLACK),
            new TextStyle(new Rect(530,880,415,30),0f,30f,Color.BLACK),
            new TextStyle(new Rect(530,920,415,20),0f,20f,Color.BLACK),
            new TextStyle(new Rect(550,620,180,30),-7.5f,30f,Color.BLACK),
            new TextStyle(new Rect(255,660,280,30),-7.5f,30f,Color.BLACK)
    ),
    /**
     * Identical to FRAME_POP1 in slots 1 to 10; only the first two Rect values of slots 11 and 12
     * change, from 550,620 and 255,660 to 300,666 and 80,694.
     */
    FRAME_POP2(
            new TextStyle(new Rect(25,25,415,30),0f,30f, Color.BLACK),
            new TextStyle(new Rect(25,60,415,20),0f,20f,Color.BLACK),
            new TextStyle(new Rect(25,105,415,30),0f,30f,Color.BLACK),
            new TextStyle(new Rect(25,140,415,20),0f,20f,Color.BLACK),
            new TextStyle(new Rect(530,715,415,30),0f,30f,Color.BLACK),
            new TextStyle(new Rect(530,750,415,20),0f,20f,Color.BLACK),
            new TextStyle(new Rect(530,795,415,30),0f,30f,Color.BLACK),
            new TextStyle(new Rect(530,835,415,20),0f,20f,Color.BLACK),
            new TextStyle(new Rect(530,880,415,30),0f,30f,Color.BLACK),
            new TextStyle(new Rect(530,920,415,20),0f,20f,Color.BLACK),
            new TextStyle(new Rect(300,666,180,30),-7.5f,30f,Color.BLACK),
            new TextStyle(new Rect(80,694,280,30),-7.5f,30f,Color.BLACK)
    ),
    /**
     * Same Rect values as the POP presets in slots 1 to 10, but the 30f slots use one opaque color
     * and the 20f slots another; slots 11 and 12 take the 30f color and a 0f first float.
     */
    FRAME_SWEET1(
            new TextStyle(new Rect(25,25,415,30),0f,30f,0xFFFC7187),
            new TextStyle(new Rect(25,60,415,20),0f,20f,0xFF8A8A8A),
            new TextStyle(new Rect(25,105,415,30),0f,30f,0xFFFC7187),
            new TextStyle(new Rect(25,140,415,20),0f,20f,0xFF8A8A8A),
            new TextStyle(new Rect(530,715,415,30),0f,30f,0xFFFC7187),
            new TextStyle(new Rect(530,750,415,20),0f,20f,0xFF8A8A8A),
            new TextStyle(new Rect(530,795,415,30),0f,30f,0xFFFC7187),
            new TextStyle(new Rect(530,835,415,20),0f,20f,0xFF8A8A8A),
            new TextStyle(new Rect(530,880,415,30),0f,30f,0xFFFC7187),
            new TextStyle(new Rect(530,920,415,20),0f,20f,0xFF8A8A8A),
            new TextStyle(new Rect(25	,830,180,30),0f,30f,0xFFFC7187),
            new TextStyle(new Rect(25	,790,280,30),0f,30f,0xFFFC7187)
    ),
    /**
     * Differs from FRAME_SWEET1 only in the first two Rect values of slots 11 and 12.
     */
    FRAME_SWEET2(
            new TextStyle(new Rect(25,25,415,30),0f,30f,0xFFFC7187),
            new TextStyle(new Rect(25,60,415,20),0f,20f,0xFF8A8A8A),
            new TextStyle(new Rect(25,105,415,30),0f,30f,0xFFFC7187),
            new TextStyle(new Rect(25,140,415,20),0f,20f,0xFF8A8A8A),
            new TextStyle(new Rect(530,715,415,30),0f,30f,0xFFFC7187),
            new TextStyle(new Rect(530,750,415,20),0f,20f,0xFF8A8A8A),
            new TextStyle(new Rect(530,795,415,30),0f,30f,0xFFFC7187),
            new TextStyle(new Rect(530,835,415,20),0f,20f,0xFF8A8A8A),
            new TextStyle(new Rect(530,880,415,30),0f,30f,0xFFFC7187),
            new TextStyle(new Rect(530,920,415,20),0f,20f,0xFF8A8A8A),
            new TextStyle(new Rect(653,585,180,30),0f,30f,0xFFFC7187),
            new TextStyle(new Rect(653,540,280,30),0f,30f,0xFFFC7187)
    ),
    /**
     * Slots 1 to 6 stack at first value 25 with second values from 700 to 895, slots 7 to 10 sit
     * at first value 500, and slots 11 and 12 share second value 885.
     */
    FRAME_SIMPLE1(
            new TextStyle(new Rect(25,700,415,30),0f,30f,Color.BLACK),
            new TextStyle(new Rect(25,735,415,20),0f,20f,Color.BLACK),
            new TextStyle(new Rect(25,780,415,30),0f,30f,Color.BLACK),
            new TextStyle(new Rect(25,815,415,20),0f,20f,Color.BLACK),
            new TextStyle(new Rect(25,860,415,30),0f,30f,Color.BLACK),
            new TextStyle(new Rect(25,895,415,20),0f,20f,Color.BLACK),
            new TextStyle(new Rect(500,700,415,30),0f,30f,Color.BLACK),
            new TextStyle(new Rect(500,735,415,20),0f,20f,Color.BLACK),
            new TextStyle(new Rect(500,780,415,30),0f,30f,Color.BLACK),
            new TextStyle(new Rect(500,815,415,20),0f,20f,Color.BLACK),
            new TextStyle(new Rect(715,885,180,30),0f,30f,Color.BLACK),
            new TextStyle(new Rect(490,885,280,30),0f,30f,Color.BLACK)
    ),
    /**
     * Slots 1 to 6 sit at first value 490 with second values from 45 to 240, slots 7 to 10 at
     * first value 50, and slots 11 and 12 share second value 875.
     */
    FRAME_SIMPLE2(
            new TextStyle(new Rect(490,45,415,30),0f,30f,Color.BLACK),
            new TextStyle(new Rect(490,80,415,20),0f,20f,Color.BLACK),
            new TextStyle(new Rect(490,125,415,30),0f,30f,Color.BLACK),
            new TextStyle(new Rect(490,160,415,20),0f,20f,Color.BLACK),
            new TextStyle(new Rect(490,205,415,30),0f,30f,Color.BLACK),
            new TextStyle(new Rect(490,240,415,20),0f,20f,Color.BLACK),
            new TextStyle(new Rect(50,700,415,30),0f,30f,Color.BLACK),
            new TextStyle(new Rect(50,735,415,20),0f,20f,Color.BLACK),
            new TextStyle(new Rect(50,780,415,30),0f,30f,Color.BLACK),
            new TextStyle(new Rect(50,815,415,20),0f,20f,Color.BLACK),
            new TextStyle(new Rect(250,875,180,30),0f,30f,Color.BLACK),
            new TextStyle(new Rect(35	,875,280,30),0f,30f,Color.BLACK)
    );



    /**
     * Each field is final, so the reference cannot be reassigned, and each constant constructs its
     * own TextStyle instances, so no two presets share one object.
     */
    public final TextStyle frameSpec1;
    public final TextStyle frameSpec2;
    public final TextStyle frameSpec3;
    public final TextStyle frameSpec4;
    public final TextStyle frameSpec5;
    public final TextStyle frameSpec6;
    public final TextStyle frameSpec7;
    public final TextStyle frameSpec8;
    public final TextStyle frameSpec9;
    public final TextStyle frameSpec10;
    /**
     * Slots 11 and 12 are the only ones whose third Rect value differs from 415 and whose first
     * float is nonzero in any preset.
     */
    public final TextStyle frameSpec11;
    public final TextStyle frameSpec12;


    /**
     * Enum constructors are implicitly private; argument order is slot order, so swapping two
     * arguments in a constant moves that text style to the other slot's field.
     */
    FramePreset(TextStyle frameSpec1, TextStyle frameSpec2, TextStyle frameSpec3, TextStyle frameSpec4, TextStyle frameSpec5, TextStyle frameSpec6, TextStyle frameSpec7, TextStyle frameSpec8, TextStyle frameSpec9, TextStyle frameSpec10, TextStyle frameSpec11, TextStyle frameSpec12) {
        this.frameSpec1 = frameSpec1;
        this.frameSpec2 = frameSpec2;
        this.frameSpec3 = frameSpec3;
        this.frameSpec4 = frameSpec4;
        this.frameSpec5 = frameSpec5;
        this.frameSpec6 = frameSpec6;
        this.frameSpec7 = frameSpec7;
        this.frameSpec8 = frameSpec8;
        this.frameSpec9 = frameSpec9;
        this.frameSpec10 = frameSpec10;
        this.frameSpec11 = frameSpec11;
        this.frameSpec12 = frameSpec12;
    }

}
