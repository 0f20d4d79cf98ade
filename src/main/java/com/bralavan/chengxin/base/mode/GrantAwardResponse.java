/*
 * Serializable holder for a single public int status, with no accessors.
 */
package com.bralavan.chengxin.base.mode;

import java.io.Serializable;

public class GrantAwardResponse implements Serializable {

    public int status;
}
