// Stand-in for the Umeng share SDK: the error a failed share reports.
package com.umeng.api.exp;

public class UMSNSException extends Exception {
}
