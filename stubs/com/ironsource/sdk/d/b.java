// Stand-in for an internal class of the ironSource SDK, under the name the shipped SDK gives it:
// it shows no ad and reaches no network.
package com.ironsource.sdk.d;

import com.ironsource.sdk.controller.j;

/** The publisher agent: holds the app key c, the user id d, the controller e and the loader a_4. */
public class b implements com.ironsource.sdk.j.a.b, com.ironsource.sdk.j.a.c_2 {

    public String c;
    public String d;
    public j e = new j();
    public a a_4 = new a();
}
