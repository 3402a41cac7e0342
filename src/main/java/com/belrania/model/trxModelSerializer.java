/*
 * Gson serializer that turns a TransactionInfoModel into a flat JsonObject. Each getter's value is
 * copied under a fixed key, using the addProperty overload that matches its type. It builds no
 * nested objects and does not use the serialization context. Once the serializer is registered
 * with a Gson instance for this type, Gson calls serialize and writes the object it returns.
 */
package com.belrania.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.torriren.sslcommerzlibrary.model.response.TransactionInfoModel;

import java.lang.reflect.Type;

public class trxModelSerializer implements JsonSerializer<TransactionInfoModel> {
        @Override
        public JsonElement serialize(TransactionInfoModel src, Type typeOfSrc, JsonSerializationContext context) {
            // JsonObject keeps keys in insertion order, so the order of the addProperty calls
            // below is the key order in the output.
            JsonObject object = new JsonObject();
            // Passing a null String to addProperty stores a JSON null under the key rather than
            // leaving the key out.
            object.addProperty("status", src.getStatus());
            object.addProperty("sessionkey", src.getSessionkey());
            object.addProperty("tranDate", src.getTranDate());
            object.addProperty("tranId", src.getTranId());
            object.addProperty("valId", src.getValId());
            object.addProperty("amount", src.getAmount());
            object.addProperty("storeAmount", src.getStoreAmount());
            object.addProperty("bankTranId", src.getBankTranId());
            object.addProperty("cardType", src.getCardType());
            object.addProperty("cardNo", src.getCardNo());
            object.addProperty("cardIssuer", src.getCardIssuer());
            object.addProperty("cardBrand", src.getCardBrand());
            object.addProperty("cardIssuerCountry", src.getCardIssuerCountry());
            object.addProperty("cardIssuerCountryCode", src.getCardIssuerCountryCode());
            object.addProperty("currencyType", src.getCurrencyType());
            object.addProperty("currencyAmount", src.getCurrencyAmount());
            object.addProperty("currencyRate", src.getCurrencyRate());
            object.addProperty("baseFair", src.getBaseFair());
            object.addProperty("valueA", src.getValueA());
            object.addProperty("valueB", src.getValueB());
            object.addProperty("valueC", src.getValueC());
            object.addProperty("valueD", src.getValueD());
            object.addProperty("riskTitle", src.getRiskTitle());
            object.addProperty("riskLevel", src.getRiskLevel());
            // The key keeps this exact casing, derived from getAPIConnect, so consumers must match
            // it exactly.
            object.addProperty("aPIConnect", src.getAPIConnect());
            object.addProperty("validatedOn", src.getValidatedOn());
            object.addProperty("gwVersion", src.getGwVersion());

            // The result holds one key for each addProperty call above, with no fields copied by
            // reflection.
            return object;
        }
    }
