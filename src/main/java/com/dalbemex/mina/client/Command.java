/*
 * Maps a command name, compared without regard to case, to a Command holding a fixed integer code.
 * Each call to parse builds a new instance, and a name outside the five known ones throws.
 */
package com.dalbemex.mina.client;

/**
 * socket message command Id
 */
public class Command {

  private Command(int code) {
    this.code = code;
  }

  public static Command parse(String name) {
    // A null name throws NullPointerException here, before any comparison. "login" and "Login"
    // both map to code 0.
    name = name.toUpperCase();
    Command ret = null;
    if ("LOGIN".equals(name)) {
      ret = new Command(0);
    } else if ("QUIT".equals(name)) {
      ret = new Command(1);
    } else if ("BROADCAST".equals(name)) {
      ret = new Command(2);
    } else if ("COMMAND".equals(name)) {
      ret = new Command(3);
    } else if ("TRANSFER".equals(name)) {
      ret = new Command(4);
    } else {
      // Unknown names are rejected rather than mapped to a default code, so callers get either a
      // valid code or an exception.
      throw new IllegalArgumentException("Unrecognized command: "+name);
    }
    return ret;
  }

  private final int code;

  public int getCode(){
    return code;
  }
}
