/*
 * Creates the single Core at startup and publishes it statically for the app.
 */
package ru.welrafen.consumerDisplay.di

import android.app.Application

class App: Application() {

	companion object {
		lateinit var core: ICore
	}

	override fun onCreate() {
		core = Core(applicationContext)

		super.onCreate()
	}
}
