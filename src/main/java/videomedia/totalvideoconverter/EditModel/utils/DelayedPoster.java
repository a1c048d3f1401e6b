/*
 * Posts Runnables onto the main looper after a delay, optionally grouped under a string key. An
 * empty key posts plainly and is not tracked. A non-empty key maps to a shared Token that is used
 * as the message object, and its count holds how many posts under that key are pending.
 * MainHandler runs each keyed callback and then releases the token, which decrements the count and
 * removes the key from the map when it reaches zero. The map is only touched under its own lock.
 */
package videomedia.totalvideoconverter.EditModel.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public final class DelayedPoster {

	private static final Handler mainHandler = new MainHandler(Looper.getMainLooper());

	private static final Map<String, Token> tokens = new HashMap<String, Token>();

	static class MainHandler extends Handler {

		MainHandler(Looper looper) {
			super(looper);
		}

		// Handler.dispatchMessage runs a post's callback itself, so keyed posts are caught here.
		@Override
		public void dispatchMessage(Message msg) {
			final Runnable callback = msg.getCallback();
			if (callback != null && msg.obj != null) {
				callback.run();
				releaseToken((Token) msg.obj);
			} else {
				super.dispatchMessage(msg);
			}
		}
	}

	private static Token acquireToken(String key) {
		synchronized (tokens) {
			Token token = tokens.get(key);
			if (token == null) {
				token = new Token(key);
				tokens.put(key, token);
			}
			token.count++;
			return token;
		}
	}

	public static void postDelayed(String key, Runnable action, long delay) {
		if ("".equals(key)) {
			mainHandler.postDelayed(action, delay);
		} else {
			final Token token = acquireToken(key);
			mainHandler.postAtTime(action, token, SystemClock.uptimeMillis() + delay);
		}
	}

	private static void releaseToken(Token token) {
		synchronized (tokens) {

			token.count--;
			if (token.count == 0) {

				final String key = token.key;

				final Token storedToken = tokens.remove(key);

				// Only an entry that still maps to this token is removed; a different token found
				// under the same key is put back.
				if (storedToken != token) {

					tokens.put(key, storedToken);
				}
			}
		}
	}

	private static final class Token {

		final String key;

		int count = 0;

		private Token(String key) {
			this.key = key;
		}
	}
}
