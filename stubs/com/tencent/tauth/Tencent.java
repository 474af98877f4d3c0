// Stand-in for the QQ Connect SDK's Tencent entry class: its callers only hold a reference to it.
package com.tencent.tauth;

public class Tencent {
}
