/*
 * Application object, created before any screen. It sets up the Fresco image pipeline and parses
 * the bundled settings JSON with Gson. It then builds the shared SessionManager (with a
 * RemoteService for the back end), the ForumAccountStore and the CredentialStore, all reading the
 * same Settings object. Screens reach them through public fields by casting getApplication().
 * Every activity started from this context opens in a new task.
 */
package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.gson.Gson;
import com.mayapur.voice.R;
import com.wellaren.data.Settings;
import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.ForumAccountStore;
import com.wellaren.manager.SessionManager;
import com.wellaren.service.RemoteService;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The application object: loads the settings shipped in res/raw/settings.json and holds the
 * managers and stores that the screens share.
 */
public final class ApplicationContext extends Application {
	public Settings settings;
	public SessionManager sessionManager;
	public ForumAccountStore forumAccountStore;
	public CredentialStore credentialStore;

	@Override
	public void onCreate() {
		super.onCreate();
		// Fresco without its native code: Java memory chunks and decoders, no SoLoader.
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
				.experiment().setNativeCodeDisabled(true)
				.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
				.build(), null, false);
		// Parsed synchronously at startup; the service and stores below read settings, so this has
		// to come before them.
		settings = new Gson().fromJson(new InputStreamReader(getResources().openRawResource(R.raw.settings),
				StandardCharsets.UTF_8), Settings.class);
		sessionManager = new SessionManager();
		// The service keeps this Settings reference, so later changes to settings, such as a test
		// replacing backendUrl, reach its calls.
		sessionManager.remoteService = new RemoteService(settings);
		forumAccountStore = new ForumAccountStore(settings);
		credentialStore = new CredentialStore(this);
	}

	@Override
	public void startActivity(Intent intent) {
		// Screens are opened from the application, outside any activity, so they need a task of their own.
		super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
