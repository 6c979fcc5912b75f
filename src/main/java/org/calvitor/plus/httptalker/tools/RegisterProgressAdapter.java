/*
 * Gives empty hooks for three registration steps, success and error, so a subclass overrides only
 * those it needs.
 */
package org.calvitor.plus.httptalker.tools;

import org.calvitor.plus.httptalker.ResultStatus;

public class RegisterProgressAdapter {
  public void process1st(){
    // nothing
  }
  public void process2nd(){
    // nothing
  }
  public void process3rd(){
    // nothing
  }
  public void processsucess(){
    // nothing
  }
  public void processerror(ResultStatus status){
    // nothing
  }
}
