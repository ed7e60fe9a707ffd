/*
 * A rating bar that also implements the Yandex native-ad Rating interface, and JvmOverloads
 * generates its one- and two-argument constructors.
 */
package com.milerix.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRatingBar
import com.yandex.mobile.ads.nativeads.Rating

class YandexRatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatRatingBar(context, attrs), Rating
