// Stand-in for the IronSource mediation SDK: the placement a rewarded video is reported for.
package com.ironsource.mediationsdk.model;

public class Placement {
}
