/*
 * Subclasses androidx Preference without adding behavior, keeping only the two-argument
 * constructor used for XML inflation.
 */
package com.qualedex.netflix.sleep.timer.utils

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference

class MyPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs)
