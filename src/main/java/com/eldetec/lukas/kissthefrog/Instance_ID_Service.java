/*
 * Empty subclass of FirebaseInstanceIdService with no behaviour of its own.
 */
package com.eldetec.lukas.kissthefrog;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class Instance_ID_Service extends FirebaseInstanceIdService {

}
