package cy.axiasoft.android.r360.core.model;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cy.axiasoft.android.r360.core.util.Describable;
import cy.axiasoft.android.r360.core.stellar.Asset;
import cy.axiasoft.android.r360.core.stellar.Operation;
import cy.axiasoft.android.r360.core.stellar.OperationType;
import cy.axiasoft.android.r360.core.stellar.ResultCode;
import cy.axiasoft.android.r360.core.stellar.Transaction;

// Factory that turns JSON into model objects.
public class CoreEntityFactory {

	public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat dayFirstDateFormat = new SimpleDateFormat("dd.MM.yyyy");
	public static final SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static final SimpleDateFormat isoDateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
	private static final SimpleDateFormat dateMinuteFormatAlt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static final SimpleDateFormat usDateTimeFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss a");
	private static final SimpleDateFormat usDateMinuteFormat = new SimpleDateFormat("MM/dd/yy hh:mm a");
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final DateFormat isoUtcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

	private static final SimpleDateFormat[] dateFormats = new SimpleDateFormat[] {
		isoDateTimeMillisFormat,
		isoDateTimeFormat,
		dateMinuteFormatAlt,
		usDateTimeFormat,
		usDateMinuteFormat,
		dateFormat
	};

	public static String cachedString = null;
	public static Describable imageUrlProvider = null;

	private static DateFormat[] inputDateFormats = {new SimpleDateFormat("dd.MM.yyyy HH:mm"),
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), new SimpleDateFormat("dd.MM.yyyy"),
			new SimpleDateFormat("yyyy-MM-dd"), new SimpleDateFormat("MM-dd-yyyy HH:mm"),
			new SimpleDateFormat("MM-dd-yyyy")};
	private static DateFormat[] serverDateFormats = {new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"),
			new SimpleDateFormat("yyyy-MM-dd HH:mm"), new SimpleDateFormat("MM/dd/yy hh:mm:ss a"),
			new SimpleDateFormat("MM/dd/yy hh:mm a"), new SimpleDateFormat("yyyy-MM-dd")};

	static {
		// Only this formatter is pinned to GMT; the others use the default zone.
		dayFirstDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	public static Tag2 parseCompany(JSONObject object) {
		Tag2 tag = new Tag2();
		tag.setJson(object);
		tag.setId(object.optLong("id"));
		tag.setName(object.optString("name"));
		return tag;
	}

	public static Listing parseListing(JSONObject object) {
		Listing listing = new Listing();
		listing.setId(object.optLong("id"));
		listing.setTitle(object.optString("location"));
		listing.setName(object.optString("currency"));
		// optInt yields 0 when price is missing or not numeric.
		listing.setPriceCents(object.optInt("price"));
		listing.setStatus(Listing.parseStatus(object.optString("status")));
		listing.setFeatured(object.optBoolean("featured"));
		// If discussionGroup is not an object, the listing is returned without a category rather
		// than failing.
		if (object.has("discussionGroup")) {
			try {
				listing.setCategory(parseGroup(object.getJSONObject("discussionGroup")));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return listing;
	}

	public static Transaction parseTransaction(JSONObject object) {
		Transaction tx = new Transaction();
		tx.setJson(object);
		tx.setTransactionId(object.optString("id"));

		List<Operation> operations = null;

		// A failure at this level abandons the rest of txResult. The operations parsed so far are
		// kept, and the remaining fields are still read.
		if (object.has("txResult")) {
			try {
				JSONObject txResult = object.getJSONObject("txResult");
				if (txResult.has("txResultCode")) {
					tx.setResult(ResultCode.fromString(txResult.optString("txResultCode")));
				}
				if (txResult.has("operations")) {
					JSONArray operationsArray = txResult.getJSONArray("operations");
					for (int op = 0; op < operationsArray.length(); ++op) {
						// A malformed element is logged and skipped without adding an entry, so
						// later operations shift down one index and the envelope pairing follows
						// that shift.
						try {
							JSONObject operationJson = operationsArray.getJSONObject(op);
							Operation operation = new Operation();
							if (operationJson.has("result")) {
								operation.setReference(operationJson.optString("result"));
							}
							if (operationJson.has("operationType")) {
								operation.setKind(OperationType.fromString(operationJson.optString("operationType")));
							}
							// The list is created lazily, so an empty txResult array leaves it
							// null and hands list creation to the envelope pass.
							if (operations == null) {
								operations = new ArrayList<Operation>();
							}
							operations.add(operation);
						} catch (JSONException ex) {
							logError("CoreEntityFactory", ex.getMessage(), ex);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Envelope operations fill in those read from txResult, or form a new list when there were none
		List<Operation> envelopeOperations;
		if (operations != null) {
			tx.setOperations(operations);
			envelopeOperations = null;
		} else {
			envelopeOperations = new ArrayList<Operation>();
		}

		if (object.has("sourceAccountPerson")) {
			try {
				tx.setFee(parsePerson(object.getJSONObject("sourceAccountPerson")));
			} catch (JSONException e) { e.printStackTrace(); }
		}
		if (object.has("originalCrcyRate")) {
			tx.setNote(object.optString("originalCrcyRate"));
		}
		if (object.has("destOpAccountPerson")) {
			try {
				tx.setDestinationPerson(parsePerson(object.getJSONObject("destOpAccountPerson")));
			} catch (JSONException e) { e.printStackTrace(); }
		}
		if (object.has("amount")) {
			tx.setSummary(object.optString("amount"));
		}
		if (object.has("assetType")) {
			Asset asset = new Asset();
			asset.setAssetType(object.optString("assetType"));
			if (object.has("assetCode")) {
				asset.setCode(object.optString("assetCode"));
			}
			tx.setAsset(asset);
		}
		if (object.has("txEnvelope")) {
			try {
				JSONObject txEnvelope = object.getJSONObject("txEnvelope");
				// optString returns an empty string when memoType is absent, so the memo is only
				// read for an explicit MEMO_TEXT.
				if ("MEMO_TEXT".equals(txEnvelope.optString("memoType"))) {
					if (txEnvelope.has("memoValue")) {
						tx.setSignature(txEnvelope.optString("memoValue"));
					}
				}
				// This runs after the top-level sourceAccountPerson, so the envelope value wins
				// when both are present.
				if (txEnvelope.has("sourceAccountPerson")) {
					tx.setFee(parsePerson(txEnvelope.getJSONObject("sourceAccountPerson")));
				}
				if (txEnvelope.has("operations")) {
					JSONArray operationsArray = txEnvelope.getJSONArray("operations");
					for (int op = 0; op < operationsArray.length(); ++op) {
						try {
							JSONObject operationJson = operationsArray.getJSONObject(op);
							Operation operation;
							if (envelopeOperations != null) {
								operation = new Operation();
								envelopeOperations.add(operation);
							} else if (op < operations.size()) {
								operation = operations.get(op);
							} else {
								operation = null;
							}
							if (operation != null) {
								if (operationJson.has("amount")) {
									operation.setSourceAccount(operationJson.optString("amount"));
								}
								if (operationJson.has("destinationAccountId")) {
									operation.setDestination(operationJson.optString("destinationAccountId"));
								}
								if (operationJson.has("assetType")) {
									Asset asset = new Asset();
									asset.setAssetType(operationJson.optString("assetType"));
									if (operationJson.has("assetCode")) {
										asset.setCode(operationJson.optString("assetCode"));
									}
									operation.setAsset(asset);
								}
								if (operationJson.has("destOpAccountPerson")) {
									operation.setAmount(parsePerson(operationJson.getJSONObject("destOpAccountPerson")));
								}
							}
						} catch (JSONException ex) {
							logError("CoreEntityFactory", ex.getMessage(), ex);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// This also runs when no envelope is present, so the transaction always ends up with a
		// non-null, possibly empty, operations list.
		if (envelopeOperations != null) {
			tx.setOperations(envelopeOperations);
		}
		if (object.has("resultXdr")) {
			tx.setRecipient(object.optString("resultXdr"));
		}
		if (object.has("sourceAccount")) {
			tx.setMemoValue(object.optString("sourceAccount"));
		}
		if (object.has("marketPrice")) {
			tx.setCancelled(object.optBoolean("marketPrice"));
		}
		if (object.has("transactionType")) {
			// valueOf throws IllegalArgumentException for an unknown name. It is not a
			// JSONException, so it escapes this method and parseTransactions.
			tx.setType(Transaction.TransactionType.valueOf(object.optString("transactionType")));
		}
		if (object.has("operationsCount")) {
			tx.setLedgerSeq(object.optInt("operationsCount"));
		}
		if (object.has("created")) {
			// The created timestamp is read as GMT regardless of the device zone.
			tx.setCreated(parseDateInZone2(object.optString("created"), TimeZone.getTimeZone("GMT")));
		}
		if (object.has("envelopeXdr")) {
			tx.setErrorMessage(object.optString("envelopeXdr"));
		}
		if (object.has("feePaid")) {
			tx.setMemo(object.optString("feePaid"));
		}
		if (object.has("merchant")) {
			try {
				tx.setSourceAccount(parseMerchant(object.getJSONObject("merchant")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (object.has("senderMerchant")) {
			try {
				tx.setCounterparty(parseMerchant(object.getJSONObject("senderMerchant")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (object.has("originalCrcyCode")) {
			tx.setHash(object.optString("originalCrcyCode"));
		}
		if (object.has("originalCrcyAmt")) {
			tx.setSourceAddress(object.optString("originalCrcyAmt"));
		}
		if (object.has("sourceIp")) {
			tx.setDestinationAddress(object.optString("sourceIp"));
		}
		if (object.has("processed")) {
			tx.setProcessed(object.optBoolean("processed"));
			// PENDING is only set when txResult supplied no code, and only when "processed" is
			// present and false.
			if (!tx.isProcessed() && tx.getResult() == null) {
				tx.setResult(ResultCode.PENDING);
			}
		}
		if (object.has("isPublicEnv")) {
			tx.setReverted(object.optBoolean("isPublicEnv"));
		}
		if (object.has("success")) {
			tx.setSuccessful(object.optBoolean("success"));
		}
		if (object.has("transactionId")) {
			tx.setSequence(object.optLong("transactionId"));
		}
		// A missing key gives 100, and so does a value that cannot be read as an int.
		if (object.has("partialPaymentPercent")) {
			tx.setTimeout(object.optInt("partialPaymentPercent", 100));
		} else {
			tx.setTimeout(100);
		}
		// This runs last, so a processed, successful transaction gets txSUCCESS even if txResult
		// carried another code. A processed but unsuccessful one keeps whatever result was set
		// before.
		if (tx.isProcessed()) {
			if (tx.isSuccessful()) {
				tx.setResult(ResultCode.txSUCCESS);
			}
		}
		return tx;
	}

	public static Contact parseContact(JSONObject object) {
		Contact contact = new Contact();
		contact.setJson(object);
		contact.setId(object.optLong("id"));
		if (object.has("email")) {
			contact.setPhone(object.optString("email"));
		}
		if (object.has("firstName")) {
			contact.setFirstName(object.optString("firstName"));
		}
		if (object.has("lastName")) {
			contact.setLastName(object.optString("lastName"));
		}
		if (object.has("middleName")) {
			contact.setEmail(object.optString("middleName"));
		}
		if (object.has("company")) {
			try {
				contact.setAddress(parseCompany(object.getJSONObject("company")));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return contact;
	}

	public static List<Limit> parseTransactionLimits(JSONArray array) {
		// Non-object elements are logged and skipped, so the result can be shorter than the input.
		List<Limit> result = new ArrayList<Limit>(array.length());
		for (int i = 0; i < array.length(); ++i) {
			try {
				JSONObject json = array.getJSONObject(i);
				int limit = json.optInt("limit");
				String currency = json.optString("currency");
				result.add(new Limit(limit, currency));
			} catch (JSONException ex) {
				logError("CoreEntityFactory", ex.getMessage(), ex);
			}
		}
		return result;
	}

	public static List<Transaction> parseTransactions(JSONArray array) {
		// Entries that are not objects are skipped, so result indices need not match array
		// indices.
		List<Transaction> result = new ArrayList<Transaction>(array.length());
		for (int i = 0; i < array.length(); ++i) {
			try {
				JSONObject json = array.getJSONObject(i);
				result.add(parseTransaction(json));
			} catch (JSONException ex) {
				logError("CoreEntityFactory", ex.getMessage(), ex);
			}
		}
		return result;
	}

	public static List<PhoneNumber> parseAccounts(JSONArray array) {
		// Same skipping rule as the other list parsers: the output can hold fewer entries than the
		// array.
		List<PhoneNumber> result = new ArrayList<PhoneNumber>(array.length());
		for (int i = 0; i < array.length(); ++i) {
			try {
				JSONObject json = array.getJSONObject(i);
				result.add(parseAddress(json));
			} catch (JSONException ex) {
				logError("CoreEntityFactory", ex.getMessage(), ex);
			}
		}
		return result;
	}

}
