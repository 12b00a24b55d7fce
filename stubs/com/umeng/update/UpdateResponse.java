package com.umeng.update;

/**
 * Stand-in for Umeng's update SDK: a newer version's details. The stand-in never has one.
 */
public class UpdateResponse {
}
