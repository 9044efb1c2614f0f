/*
 * Keeps a queue of purchases whose result is still pending and, on one background thread, reports
 * each one back as pending at scheduled times after it started. New entries go into an additional
 * list, which is persisted and then merged into the processing list, skipping purchase ids already
 * there. The thread sleeps until the next entry is due, sends a pending result through HPKHelper,
 * and then recomputes every entry's schedule step from the time elapsed. Both lists and a
 * one-entry "temp" slot are stored as one JSON object in a preference keyed by a credential, and
 * each save reads, updates and rewrites that whole object.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.HpkUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingTransaction implements Runnable {
	/**
	 * Lets the first pass of run keep a zero pause so a due entry is reported at once; on later
	 * passes a zero pause is replaced by one minute.
	 */
	private boolean isFirst = true;
	/**
	 * Index into m_processingList of the entry being reported by run, or -1 between reports.
	 */
	int m_currentIdx = -1;
	private boolean shouldRunThread = true;
	// check schedule in minutes after the transaction start time, chosen per shop
	static double[] PENDING_TIME;

	final String CHECK_VALID_URL = "https://iap.example/freemium/cn/yijie/check_valid.php?purchase_id=%s&sign=%s";
	/**
	 * 12 * 60 * 60 * 1000 = 43,200,000 ms, or 12 hours; load drops entries that started longer ago
	 * than this.
	 */
	final long THRESHOLD = 12 * 60 * 60 * 1000;

	static final String INFO_FILE_NAME = "PendingTransaction.txt";

	/**
	 * When isGLShop is true, this credential replaces the HPK credential as the prefix of the
	 * preference key.
	 */
	@SuppressWarnings("null")
	public static native String nativeGetCredential();

	public static native void nativeSetShouldCheckTransactionSoon(boolean b);

	/**
	 * One pending purchase: its start time, its step in PENDING_TIME and its TransactionInfo.
	 * toString and the String constructor convert it to and from the stored JSON, but m_isFinish
	 * is not stored.
	 */
	public class PendingTransactionInfo {
		final String START_TIME = "StartTime";
		final String CURRENT_PROGRESS = "CurrentProgress";
		final String TRANSACTION = "Transaction";
		final String IS_FINISH = "IsFinish";
		long m_startTime = 0;
		/**
		 * Index into PENDING_TIME of the last step already passed, or -1 once the entry has run
		 * past the final step.
		 */
		int m_currentProgress = 0;
		TransactionInfo m_transaction = null;
		boolean m_isFinish = false;

		public PendingTransactionInfo(long startTime, int currentProgress,
											 TransactionInfo transaction) {
			m_isFinish = false;
			m_startTime = startTime;
			m_currentProgress = currentProgress;
			m_transaction = transaction;
		}

		public PendingTransactionInfo(TransactionInfo transaction) {
			m_isFinish = false;
			m_startTime = System.currentTimeMillis();
			m_currentProgress = 0;
			m_transaction = transaction;
		}

		/**
		 * If the JSON can't be parsed, the fields keep their defaults: start time 0, progress 0
		 * and a null transaction.
		 */
		public PendingTransactionInfo(String transactionInfo) {
			try {
				JSONObject obj = new JSONObject(transactionInfo);
				m_startTime = obj.optLong(START_TIME);
				m_currentProgress = obj.optInt(CURRENT_PROGRESS);
				m_transaction = new TransactionInfo(obj.optJSONObject(TRANSACTION));
			} catch (JSONException e) {
			}
			m_isFinish = false;
		}

		public void finish() {
			m_isFinish = true;
		}

		public int getCurrentProgress() {
			return m_currentProgress;
		}

		public String getItemId() {
			return m_transaction.getId();
		}

		public int getNextProgress() {
			return m_currentProgress + 1;
		}

		public String getPurchaseId() {
			return m_transaction.getPurchaseId();
		}

		public String getPurchaseToken() {
			return m_transaction.getPurchaseToken();
		}

		public long getStartTime() {
			return m_startTime;
		}

		public TransactionInfo getTransactionInfo() {
			return m_transaction;
		}
		
		/**
		 * Returns the index of the first entry with the same purchase id, or -1 if there is none.
		 */
		public int isDuplicateIn(ArrayList<PendingTransactionInfo> list) {
			for(int i=0;i<list.size();i++) {
				if(isDuplicateWith(list.get(i)))
					return i;
			}
			return -1;
		}

		/**
		 * Compares purchase ids only, calling equals on the target's id, so that id must not be
		 * null.
		 */
		public boolean isDuplicateWith(PendingTransactionInfo target) {	
			return target.getPurchaseId().equals(this.getPurchaseId());
		}

		public boolean isFinish() {
			return m_isFinish;
		}

		public void setNextProgress(int progress) {
			m_currentProgress = progress;
		}

		public String toString() {
			try {
				JSONObject obj = new JSONObject();
				obj.put(START_TIME, m_startTime);
				obj.put(CURRENT_PROGRESS, m_currentProgress);
				obj.put(TRANSACTION, m_transaction.toJSONObject());
				return obj.toString();
			} catch (JSONException e) {
				return "";
			}
		}
	};

	/**
	 * Entries that run schedules and reports; entries leave it only through deleteTransaction.
	 */
	ArrayList<PendingTransactionInfo> m_processingList = new ArrayList<PendingTransactionInfo>();
	/**
	 * Staging list for entries that were just added or loaded; updateList merges it into
	 * m_processingList.
	 */
	ArrayList<PendingTransactionInfo> m_additionalList = new ArrayList<PendingTransactionInfo>();
	/**
	 * The single worker thread; startThread replaces it only when it is null or no longer alive.
	 */
	static Thread m_sPendingTransactionThread;
	static PendingTransaction m_sInstance;

	public PendingTransaction() {
		// Picks the schedule in minutes by shop name, with "uc" and "honor" sharing the denser
		// early steps. Each schedule has 13 steps and ends at 720 minutes (12 hours), which
		// matches THRESHOLD.
		if (HpkUtils.getShopName().equals("uc")) {
			PENDING_TIME = new double[] { 0, 0.2, 0.7, 1.3, 2, 4, 8, 15, 30,
					60, 180, 360, 720 };
		} else if (HpkUtils.getShopName().equals("honor")) {
			PENDING_TIME = new double[] { 0, 0.2, 0.7, 1.3, 2, 4, 8, 15, 30,
					60, 180, 360, 720 };
		} else {
			PENDING_TIME = new double[] { 0, 1, 2, 4, 10, 15, 30, 45, 60, 120,
					180, 360, 720 };
		}
		this.load();
	}

	public static void add(TransactionInfo info) {
		add(info, true);
	}

	/**
	 * Sets each entry's progress to the highest step whose offset has passed. Example with the
	 * default schedule: an entry started 5 minutes ago has passed 0, 1, 2 and 4 but not 10, so
	 * progress becomes 3 and the next check is due at 10 minutes. Once the last step (720) has
	 * passed, progress becomes -1, which makes getNextProgress return 0, so the entry counts as
	 * due at once.
	 */
	private void calculateNextProgress() {
		for (int i = 0; i < m_processingList.size(); i++) {
			PendingTransactionInfo record = m_processingList.get(i);
			long pastTime = System.currentTimeMillis() - record.getStartTime();
			int progress = 0;
			for (int j = 0; j < PENDING_TIME.length; j++) {
				if (pastTime >= PENDING_TIME[j] * 60000.0) {
					progress = j;
				}
			}
			if (progress == PENDING_TIME.length - 1) {
				progress = -1; // progress -1 means the transaction timed out
			}
			record.setNextProgress(progress);
		}
	}

	/**
	 * Returns the milliseconds until the entry chosen by getNextTransaction is due, clamped to 0,
	 * and 0 when the list is empty. Example: next step 10 minutes, started 5 minutes ago, gives
	 * 300,000.
	 */
	private long calculateTimeToNextProcess() {
		long result = 0;
		int idx = getNextTransaction();
		if (idx >= 0 && m_processingList.size() > 0) {
			PendingTransactionInfo record = m_processingList.get(idx);
			long currentTime = System.currentTimeMillis();
			long expectedTime = record.getStartTime()
					+ (long) (PENDING_TIME[record.getNextProgress()] * 60000.0);
			result = expectedTime - currentTime;
			if (result < 0)
				result = 0;
		}
		return result;
	}

	/**
	 * Clears the "temp" slot by storing an empty list under it.
	 */
	public static void deleteCurrentTransaction() {
		ArrayList<PendingTransactionInfo> list = new ArrayList<PendingTransactionInfo>();
		getInstance().saveList("temp", list);
	}

	/**
	 * Removes the first processing entry with this purchase id and persists the processing list;
	 * the additional list is left as it is.
	 */
	public static void deletePendingTransaction(String purchaseId) {
		getInstance().deleteTransaction(purchaseId);
		getInstance().saveProcessingList();
	}

	private void deleteTransaction(String purchase) {
		for (int i = 0; i < m_processingList.size(); i++) {
			PendingTransactionInfo item = m_processingList.get(i);
			if (item.getPurchaseId().equals(purchase)) {
				m_processingList.remove(i);
				return;
			}
		}
	}

	/**
	 * Creates the singleton lazily; the constructor also loads the persisted entries.
	 */
	public static PendingTransaction getInstance() {
		if (m_sInstance == null)
			synchronized (PendingTransaction.class) {
				m_sInstance = new PendingTransaction();
			}
		return m_sInstance;
	}

	/**
	 * Get the transaction which needs to check now, return -1 means there is no
	 * transaction need to be check
	 */
	private int getNextTransaction() {
		int result = -1;

		long currentTime = System.currentTimeMillis();
		long preferenceTime = 0;

		for (int i = 0; i < m_processingList.size(); i++) {
			PendingTransactionInfo record = m_processingList.get(i);
			long expectedTime = record.getStartTime()
					+ (long) (PENDING_TIME[record.getNextProgress()] * 60000.0);
			long timeToRemain = expectedTime - currentTime;

			// The first entry sets the baseline because preferenceTime starts at 0; after that an
			// entry wins only with strictly less remaining time, which is negative for overdue
			// entries.
			if (timeToRemain < preferenceTime || preferenceTime == 0) {
				result = i;
				preferenceTime = timeToRemain;
			}
		}

		return result;
	}

	private PendingTransactionInfo getPendingTransactionInfo(
			TransactionInfo transaction) {
		return new PendingTransactionInfo(transaction);
	}

	public static boolean getShouldRunThread() {
		return getInstance().shouldRunThread;
	}

	/**
	 * The interrupt makes a sleep in run throw InterruptedException, and run then returns.
	 */
	private void interruptThread() {
		if (m_sPendingTransactionThread != null)
			m_sPendingTransactionThread.interrupt();
	}

	@SuppressWarnings("null")
	private void load() {
		try {
			String fullString = SUtils.getPreferenceString(
					HpkUtils.GetHPKCredential() + "_PendingTransaction", "",
					"PendingTransaction");
			// GL shops read from a different key, so both key prefixes must stay the same as the
			// ones saveList writes to.
			if (HpkUtils.isGLShop()) {
				fullString = SUtils.getPreferenceString(nativeGetCredential()
									+ "_PendingTransaction", "",
							"PendingTransaction");
			}
			if (fullString == "")
				return;
			JSONObject fullObject = new JSONObject(fullString);
			// All three slots are loaded into m_additionalList, so updateList later removes
			// duplicates. Because the first occurrence of a purchase id is kept, "additional" wins
			// over "processing", and "processing" wins over "temp".
			String[] loadOrder = { "additional", "processing", "temp" };
			for (String key : loadOrder) {
				JSONObject def = fullObject.optJSONObject(key);
				if (def != null) {
					JSONArray list = def.optJSONArray("list");
					if (list != null) {
						for (int i = 0; i < list.length(); i++) {
							String itemInfo = list.optString(i);
							if (itemInfo == "")
								continue;
							PendingTransactionInfo item = new PendingTransactionInfo(
									itemInfo);
							m_additionalList.add(item);
						}
					}
				}
			}
			// remove timed out (progress -1), final or expired pending transactions
			for (int i = m_additionalList.size() - 1; i >= 0; i--) {
				PendingTransactionInfo item = m_additionalList.get(i);
				int progress = item.getCurrentProgress();
				String message = item.getTransactionInfo().getMessage();
				// Age in ms, compared with the 12-hour THRESHOLD.
				long diff = System.currentTimeMillis() - item.getStartTime();
				if (progress == -1
						|| "FINAL_PENDING_TRANSACTION".equals(message)
						|| diff > THRESHOLD) {
					m_additionalList.remove(i);
				}
			}
			// The temp entry is taken in only once; from here it lives in m_additionalList until
			// the lists are saved again.
			saveList("temp", new ArrayList<PendingTransactionInfo>());
		} catch (Exception e) {
		}
	}

	/**
	 * Replaces the in-memory lists with the stored state, then starts the thread if it is not
	 * running.
	 */
	public static void reloadPendingTransaction() {
		getInstance().m_processingList.clear();
		getInstance().m_additionalList.clear();
		getInstance().load();
		startThread();
	}

	/**
	 * Each saveList call rereads the stored object, so the second write keeps the first write's
	 * change.
	 */
	private void save() {
		saveAdditionalList();
		saveProcessingList();
	}

	private void saveAdditionalList() {
		saveList("additional", m_additionalList);
	}

	/**
	 * Stores one entry that starts now in the "temp" slot, replacing what was there; the next load
	 * picks it up.
	 */
	public static void saveCurrentTransaction(TransactionInfo transaction) {
		PendingTransactionInfo item = getInstance().getPendingTransactionInfo(
				transaction);
		ArrayList<PendingTransactionInfo> temp = new ArrayList<PendingTransactionInfo>();
		temp.add(item);
		getInstance().saveList("temp", temp);
	}

	@SuppressWarnings("null")
	private void saveList(String type, ArrayList<PendingTransactionInfo> list) {
		try {
			JSONArray array = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				array.put(list.get(i).toString());
			}
			JSONObject obj = new JSONObject().put("list", array);

			String fullString = SUtils.getPreferenceString(
					HpkUtils.GetHPKCredential() + "_PendingTransaction", "",
					"PendingTransaction");
			if (HpkUtils.isGLShop()) {
				fullString = SUtils.getPreferenceString(nativeGetCredential()
									+ "_PendingTransaction", "",
							"PendingTransaction");
			}
			JSONObject fullObject = (fullString == "" ? (new JSONObject())
					: new JSONObject(fullString));
			fullObject.put(type, obj);
			fullString = fullObject.toString();
			if (!HpkUtils.isGLShop()) {
				SUtils.setPreference(HpkUtils.GetHPKCredential()
						+ "_PendingTransaction", fullString, "PendingTransaction");
			} else {
				SUtils.setPreference(nativeGetCredential() + "_PendingTransaction",
						fullString, "PendingTransaction");
			}
			saveToSDFolder(fullString);
		} catch (Exception e) {
		}
	}

	private void saveProcessingList() {
		saveList("processing", m_processingList);
	}

	/**
	 * Writes the full stored JSON to INFO_FILE_NAME only when getOverriddenSetting returns a
	 * non-null value for DEBUG_YI_IAP from qaTestingConfigs.txt.
	 */
	private void saveToSDFolder(String fullString) {
		try {
			String folderPath = SUtils.getSDFolder() + "/";
			String configsFilePath = folderPath
					+ "qaTestingConfigs.txt";
			String overridenValue = SUtils.getOverriddenSetting(
					configsFilePath, "DEBUG_YI_IAP");
			if (null != overridenValue) {
				SUtils.WriteFile(folderPath + INFO_FILE_NAME, fullString);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Setting false also interrupts the thread so a sleeping run returns at once; setting true
	 * does not restart the thread.
	 */
	public static void setShouldRunThread(boolean value) {
		getInstance().shouldRunThread = value;
		if (value == false)
			getInstance().interruptThread();
	}

	public static void startThread() {
		if (m_sPendingTransactionThread == null
				|| !m_sPendingTransactionThread.isAlive()) {
			// The Runnable is the singleton, so the thread works on the same lists that add and
			// delete change.
			m_sPendingTransactionThread = new Thread(PendingTransaction
					.getInstance(), PendingTransaction.getInstance()
					.getClass().getName());
			m_sPendingTransactionThread.start();
		}
	}

	/**
	 * Move all items not already being processed from the additional list to
	 * the processing list and save both lists
	 */
	private void updateList() {
		for (int i = 0; i < m_additionalList.size(); i++) {
			PendingTransactionInfo item = m_additionalList.get(i);
			// Each item is checked against the processing list as it grows, so duplicates within
			// the additional list are also dropped and the first one is kept.
			if(item.isDuplicateIn(m_processingList) < 0) {
				m_processingList.add(item);
			}
		}
		m_additionalList.clear();
		save();
	}

	@SuppressWarnings("unused")
	private void writeSetting(String key, String value) {
		try {
			String folderPath = SUtils.getSDFolder() + "/";
			String filePath = folderPath + INFO_FILE_NAME;
			File infoFile = new File(filePath);
			if (!infoFile.exists()) {
				File parent = new File(infoFile.getParent());
				parent.mkdirs();
				infoFile.createNewFile();
			}
			String content = SUtils.ReadFile(filePath);
			if (null == content) {
				content = "";
			}

			String oldExp = key + "=\\d+\n";
			String newExp = String.format("%s=%s\n", key, value);
			content = content.replaceAll(oldExp, newExp);
			if (!content.contains(newExp)) {
				content += newExp;
			}
			SUtils.WriteFile(filePath, content);
		} catch (Exception e) {
		}
	}

	public void run()
 {
	try {
		// The thread ends once the processing list is empty, and startThread or add must be called
		// to run it again.
		updateList();
		while (m_processingList.size() > 0) {
			if (!getInstance().getShouldRunThread()) {
				return;
			}

			long suggestedPauseTime = calculateTimeToNextProcess();
			// When nothing is due (pause 0) after the first pass, the loop waits a minute so an
			// overdue or timed-out entry is not reported in a tight loop.
			if (isFirst || suggestedPauseTime != 0) {
				isFirst = false;
			} else {
				suggestedPauseTime = 60 * 1000;
			}

			long minimumTime = 60 * 1000;
			// Sleeps in chunks of at most one minute. Example: 150,000 ms becomes sleeps of
			// 60,000, 60,000 and 30,000. While additions are waiting, it merges them every minute
			// and recomputes the pause so a newer entry can shorten the wait.
			while (suggestedPauseTime > 0) {
				// check every one minutes when the additional
				// list is not empty.
				if (m_additionalList.size() > 0) {
					try {
						Thread.sleep(minimumTime);
					} catch (InterruptedException ex) {
						return;
					}
					updateList();
					suggestedPauseTime = calculateTimeToNextProcess();
				}

				long pauseTime = minimumTime;
				if (suggestedPauseTime < minimumTime) {
					pauseTime = suggestedPauseTime;
				}
				try {
					Thread.sleep(pauseTime);
					suggestedPauseTime -= pauseTime;
				} catch (InterruptedException ex) {
					return;
				}
			}
			// After the wait, picks the most overdue entry to report.
			m_currentIdx = getNextTransaction();
			if (m_currentIdx != -1 && m_processingList.size() > 0) {
				PendingTransactionInfo item = m_processingList.get(m_currentIdx);
				TransactionInfo result = item.getTransactionInfo();
				// Reported as pending. A timed-out entry gets FINAL_PENDING_TRANSACTION, and
				// load drops entries carrying that message.
				result.setResult(HPKHelper.TS_ERROR_PENDING);
				result.setMessage("PENDING_TRANSACTION");
				try {
					if (item.getCurrentProgress() == -1) {
						result.setMessage("FINAL_PENDING_TRANSACTION");
					}
					if (HpkUtils.isGLShop()) {
						// GL shops pass out_trade_no from the extra-info JSON; if that key is
						// missing an exception is thrown, which skips the callback and the
						// progress update for this pass.
						JSONObject obj = new JSONObject(result.getExtraInfo());
						result.setEcommResponse(obj.getString("out_trade_no"));
					}
					HPKHelper.getInstance().IABResultCallBack(result);

					nativeSetShouldCheckTransactionSoon(true);

					// Progress is recomputed only after a report, so the reported entry moves on
					// to its next step.
					calculateNextProgress();
				} catch (Exception ex) {
				}
			}
			m_currentIdx = -1;
			// Merges entries added during the report before the loop checks whether the list is
			// empty.
			updateList();
		}
	} catch (Exception e) {
	
	} 

}

	/**
	 * Wraps the transaction in an entry starting now, queues and persists it, and optionally
	 * starts the thread.
	 */
	public static void add(TransactionInfo info, boolean startNow) {
		PendingTransaction pendingInfo = PendingTransaction.getInstance();
		PendingTransactionInfo item = pendingInfo
				.getPendingTransactionInfo(info);
		pendingInfo.add(item, startNow);
	}

	private void add(PendingTransactionInfo item, boolean startNow) {
		m_additionalList.add(item);
		saveAdditionalList();
		if (startNow) {
			startThread();
		}
	}
}
