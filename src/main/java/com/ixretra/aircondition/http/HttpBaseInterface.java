/*
 * Pairs a blocking request returning text with a callback-based asynchronous one.
 */
package com.ixretra.aircondition.http;

interface HttpBaseInterface {

    String exec();

    void execAsync(HttpRequestCallBack callBack);

}
