// Stand-in for the ad library's mediation adapter, named only as the key of its extras.
package com.google.ads.mediation.admob

class AdMobAdapter
