package com.zenvonix.msm.model;

/**
 * Entry of the app-wide self-check list (App.seftList). Nothing reads its contents yet.
 */
public class SelfCheckModel {
}
