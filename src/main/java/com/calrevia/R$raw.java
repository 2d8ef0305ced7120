package com.calrevia;

/**
 * Type 0x06 holds two entries: keep at index 0 and qr_sacn at index 1.
 */
public final class R$raw {
    public static final int keep = 0x7f060000;
    public static final int qr_sacn = 0x7f060001;
  }
