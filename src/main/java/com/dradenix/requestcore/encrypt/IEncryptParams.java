/*
 * Turns a JSON body into the key and value sent along with it.
 */
package com.dradenix.requestcore.encrypt;

import com.dradenix.requestcore.entity.EncryptInfo;

public interface IEncryptParams {

    EncryptInfo encrypt(String jsonBody);
}
