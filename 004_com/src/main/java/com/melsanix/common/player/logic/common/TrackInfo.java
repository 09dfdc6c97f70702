/*
 * Mutable holder pairing a subtitle or audio track's ID with its name; both fields stay null until
 * set.
 */
package com.melsanix.common.player.logic.common;

public class TrackInfo {
 //字幕、音轨id
 private String trackInfoID;
 //字幕、音轨名称
 private String trackInfoName;

 public String getTrackInfoID() {
  return trackInfoID;
 }

 public String getTrackInfoName() {
  return trackInfoName;
 }

 public void setTrackInfoID(String trackInfoID) {
  this.trackInfoID = trackInfoID;
 }

 public void setTrackInfoName(String trackInfoName) {
  this.trackInfoName = trackInfoName;
 }

 /**
  * Quotes both fields for log output; an unset field prints as null.
  */
 @Override
 public String toString() {
  return "TrackInfo{" +
          "trackInfoID='" + trackInfoID + '\'' +
          ", trackInfoName='" + trackInfoName + '\'' +
          '}';
 }
}
