/*
 * Defines a class with no fields or methods, so its instances carry no data.
 */
package com.zenmelia.lanyangdianzi.obj;

public class SigncContractObj {

}
