/*
 * Stand-in for com.google.android.gms.vision.Detector (Google Play services vision, which no
 * package registry serves). Only the members the app calls: a detector takes camera frames,
 * finds items in them and hands each frame's detections to its processor.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    private Processor<T> processor;

    /** Finds the items in one frame, keyed by an id. */
    public abstract SparseArray<T> detect(Frame frame);

    public boolean isOperational() {
        return true;
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Runs detection on frame and gives the result to the processor, if one is set. */
    public void receiveFrame(Frame frame) {
        SparseArray<T> items = detect(frame);
        Processor<T> p;
        synchronized (this) {
            p = processor;
        }
        if (p != null) {
            p.receiveDetections(new Detections<T>(items));
        }
    }

    public void release() {
        Processor<T> p;
        synchronized (this) {
            p = processor;
            processor = null;
        }
        if (p != null) {
            p.release();
        }
    }

    /** Receives the detections of each frame. */
    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    /** The items found in one frame. */
    public static class Detections<T> {
        private final SparseArray<T> detectedItems;

        public Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }
}
