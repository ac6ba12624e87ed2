/*
 * Application subclass whose onCreate only calls the platform default and adds nothing.
 */
package com.hw.pcpp

import android.app.Application

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
    }
}
