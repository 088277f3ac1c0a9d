/*
 * Keeps engine settings in a properties file and serves them as the process-wide SettingsProvider.
 * getInstance builds the single store: it writes an empty file if none exists, then loads the file
 * under a shared lock with retries and checks a checksum entry. setProperty marks the store dirty
 * only on a real change. save then rewrites the whole file under an exclusive lock with a fresh
 * checksum. Reads and writes on an instance synchronize on the instance.
 */
package com.xj.anylogic.engine.internal.dialog;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.PackedString;
import com.xj.anylogic.engine.internal.support.SettingsProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class PropertyStore extends SettingsProvider {

	/**
	 * Key under which store writes the checksum and load reads it back.
	 */
	private static final String versionKey =
			(new PackedString(new long[]{-1582492709151311994L,
					-3110511079534314036L})).toString();

	private static void applyProperties(Properties properties) {
		ProxySettings.putDefaults(properties);
	}

	/**
	 * The lock on SettingsProvider.class is shared with deleteFile. The defaults are applied inside
	 * the lock, before the instance is registered.
	 */
	public static PropertyStore getInstance() {

		Properties props;
		PropertyStore s;
		synchronized (SettingsProvider.class) {

			SettingsProvider ps = getProvider();
			if (ps instanceof PropertyStore) {

				return (PropertyStore) ps;
			}

			props = new Properties();
			s = new PropertyStore(props);

			// ensureFile runs before load so a first run finds a file to read. If it fails, the
			// failure is reported but load still runs with its own retries.
			s.ensureFile();

			s.load();

			// props is the defaults table under the store's own table, so values put here show
			// only for keys the loaded file does not set.
			applyProperties(props);

			setProvider(s);
		}

		return s;
	}

	private boolean created = false;

	private boolean isCreated() {
		return created;
	}

	private synchronized void deleteFile() {

		File file = new File(getFilePath());
		if (file.exists()) {
			file.delete();
		}

		synchronized (SettingsProvider.class) {
			setProvider(null);
			created = false;
		}
	}

	/**
	 * Writes the still empty settings when no file exists. Any failure is logged and shown in a
	 * message dialog, either directly on the event thread or through invokeAndWait, with standard
	 * error as the last resort.
	 */
	private synchronized void ensureFile() {

		try {

			File file = new File(getFilePath());
			if (file.exists()) {
				return;
			}

			created = true;

			store();

		} catch (Throwable t) {

			EngineHelpers.logError(t);

			final String message = String.format
			(

				(new PackedString(new long[]{-6761816925161190898L,
						-6952306025082315143L,
						-440381036693245173L,
						-9216104904933043508L,
						-5847396105607931583L,
						6542071904787616012L,
						-8831442191671469811L,
						-5314307688012106711L,
						-2712199856077951364L,
						-7655420614803356443L,
						9163505396706362420L,
						9080684269212067728L,
						-4966170792565696391L,
						5482142243080776508L,
						-7038812379805004159L,
						-2839900976984538385L})).toString(),
				getFilePath()
			);

			if (SwingUtilities.isEventDispatchThread()) {

				JOptionPane.showMessageDialog(null, message);

			} else {

				try {

					SwingUtilities.invokeAndWait(new Runnable() {

						public final void run() {

							JOptionPane.showMessageDialog(null, message);
						}
					});

				} catch (Exception exc2) {

					System.err.println(message);
				}
			}
		}
	}

	/**
	 * Joins a system property's value with two fixed path segments; if that property is unset, the
	 * path starts with "null".
	 */
	private static String getFilePath() {
		return
			System.getProperty(
					(new PackedString(new long[]{-6329849077730012739L,
							-5904193402651513433L,
							8449680197581642154L})).toString()) +
			File.separator +
			(new PackedString(new long[]{-7194842611054698106L,
					4306890501729378525L,
					4979172411122300637L,
					-879503332708620655L})).toString() + File.separator +
					(new PackedString(new long[]{8081516064412973982L,
							-8239861948143269844L,
							4860556488601764399L,
							6574814399359957224L,
							1292015580725566610L})).toString();
	}

	private Properties properties;

	private boolean dirty = false;

	private PropertyStore(Properties defaultProperties) {

		properties = new Properties(defaultProperties);
	}

	private synchronized void load() {
		// Tries up to 50 times, sleeping 100 ms after each failure, so a locked file delays
		// startup by about five seconds at most. An interrupt ends the retries. If every attempt
		// fails, a message naming the path is printed and only the defaults remain.
		for (int i = 0; i < 50; i++) {

			try {

				final FileInputStream fis = new FileInputStream
						(getFilePath());
				try {
					// The shared lock admits other readers but waits while store holds its
					// exclusive lock. Closing fis releases it.
					fis.getChannel().lock(0, Long.MAX_VALUE, true);


					final Properties tmp = new Properties();

					tmp.load(fis);

					Long fromDisk = null;

					try {
						// A missing or non-numeric checksum leaves fromDisk null, and the file is
						// then accepted as it is.
						fromDisk =
								Long.valueOf(tmp.getProperty(versionKey));

					} catch (Exception exc) {

					}

					if (fromDisk != null) {

						long computed = computeChecksum(tmp);

						// On a mismatch none of the file's values are used; only a warning is
						// printed.
						if (computed == fromDisk.longValue()) {

							properties.putAll(tmp);

						} else {

							System.err.println

							((new PackedString(new long[]{-2518537595391054374L,
									-6093125668546397819L,
									-4893395464159437387L,
									-587175700191673620L,
									2095487636789042686L,
									-3907808801965455399L,
									719545640119768749L,
									8691563340234736015L,
									5931234360850794216L,
									8999738675467287345L,
									-6998575224199386621L,
									-3585095710542632303L,
									4704066039644553375L,
									-3303752397876828802L,
									7946338974418951288L,
									-5985944116374634282L,
									2974691389192427190L,
									-8840192037747047188L,
									4362464966828409395L,
									2013155403835945309L,
									119595452738062699L,
									-2568397416917710858L,
									-4524282294822268958L,
									-4545237790601422215L,
									-3441754472584833116L,
									-4859076346480481859L,
									-383191470828810397L,
									8857949969631243116L,
									-3723384476338019131L,
									-1941215459830245115L,
									3788936731064557101L,
									3716261681761621984L,
									-1609032162238843453L,
									-7784879830983106506L,
									7255495107727377248L,
									-968836869121617245L})).toString());
						}

					} else {

						properties.putAll(tmp);
					}

				} finally {

					fis.close();
				}

				return;

			} catch (Throwable t) {

				EngineHelpers.logError(t);

				try {

					Thread.sleep(100);

				} catch (InterruptedException exc) {

					break;
				}
			}
		}

		System.err.println(String.format(
			(new PackedString(new long[]{-8226825445226139367L,
					5355588979454382933L,
					-1319300986966876232L,
					-4937968118485621454L,
					4933046571988507830L,
					8729184039201523937L,
					-4913589584129729682L,
					5669339593211973747L,
					-7347849347086983223L,
					4016729597584811765L,
					-3014250222249548537L,
					1063520460144394714L})).toString(),
			getFilePath()
		));
	}

	public final synchronized void save() {

		// Writes only after setProperty changed something. A failed write is logged and printed,
		// and dirty stays true, so a later save tries again.
		if (!dirty) {

			return;
		}

		try {

			store();

		} catch (Throwable t) {

			EngineHelpers.logError(t);

			System.err.println(String.format
			(
				(new PackedString(new long[]{-2795480620632823205L,
							814551489662658229L,
							4013079329173812320L,
							8470118365167832882L,
							-844304345586611408L,
							-5620730633100296933L,
							8196221165142966497L,
							2915977369123608749L,
							1946880424987225230L,
							3218095098353820221L,
							656130857009328663L,
							5531118617278638240L,
							-5737853674191394030L,
							5428989756250320481L})).toString(),
				getFilePath()
			));
		}
	}

	// Checksum over all entries except the checksum entry itself
	private static long computeChecksum(Properties props) {

		// The TreeMap sorts keys so hash order does not matter. It copies only the table's own
		// entries, not the defaults, which matches what Properties.store writes.
		final TreeMap<Object, Object> sorted = new TreeMap<Object, Object>(props);
		sorted.remove(versionKey);

		long result = 1;

		for (Map.Entry<Object, Object> entry : sorted.entrySet()) {

			// Folds each key hash, then each value hash, into the result with wrapping long
			// arithmetic; e.g. the single entry a=b gives 31 * (31 * 1 + 97) + 98 = 4066.
			result =
					31 * (31 * result + hashString((String) entry.getKey()))
							+ hashString((String) entry.getValue());
		}

		return result;
	}

	private static long hashString(String s) {

		long result = 0;

		// A null string hashes to 0; otherwise this is the 31-based string hash kept in a long, so
		// "ab" gives 31 * 97 + 98 = 3105.
		if (s != null) {

			for (int i = 0; i < s.length(); i++) {

				result = 31 * result + s.charAt(i);
			}

			return result;
		}

		return result;
	}

	private synchronized void store() throws Exception {

		Throwable lastException = null;

		// The checksum is set as an own entry before writing, so the file carries it for load to
		// verify.
		properties.setProperty(versionKey, String.valueOf
		(
			computeChecksum(properties)
		));

		for (int i = 0; i < 50; i++) {

			try {

				File props = new File(getFilePath());

				if (!props.exists()) {

					props.getParentFile().mkdirs();
				}

				// An existing file that cannot be written fails the attempt without an exception.
				// After 50 such tries the thrown Exception may have a null cause.
				if (!props.exists() || props.canWrite()) {

					FileOutputStream fos = new FileOutputStream(props, true);

					// The exclusive lock is released when the stream closes. The file is emptied
					// only once the lock is held.
					try {
						fos.getChannel().lock();
						fos.getChannel().truncate(0);

						properties.store
						(
							fos,

							(new PackedString(new long[]{-6419069782506639467L,
										-8268858740540748780L,
										-6716968926871328125L,
										-6121046449892994640L,
										8599478948809451544L,
										-2653039950580966102L})).toString()
						);

						dirty = false;

					} finally {

						fos.close();
					}

					return;
				}

			} catch (Throwable t) {

				EngineHelpers.logError(t);

				lastException = t;
			}

			try {

				Thread.sleep(100);

			} catch (InterruptedException e2) {

				break;
			}
		}

		throw new Exception(lastException);
	}

	public final synchronized String getProperty(String key) {

		return properties.getProperty(key);
	}

	@Override
	public final String lookup(String key) {

		return getProperty(key);
	}


	public final synchronized void setProperty(String key, String value) {

		// The old value is read through getProperty, so defaults count. Setting a key to its
		// default value is a no-op. A null value marks the store dirty only when some own or
		// default value exists.
		String oldValue = properties.getProperty(key);

		if (value != null) {

			if (value.equals(oldValue)) {

				return;
			}

		} else {

			if (oldValue == null) {

				return;
			}
		}

		dirty = true;

		if (value == null) {

			properties.remove(key);

		} else {

			properties.put(key, value);
		}
	}

	public static void init() {
		getInstance();
	}
}
