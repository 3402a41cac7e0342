package com.belrania.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.torriren.sslcommerzlibrary.model.response.TransactionInfoModel;

import java.lang.reflect.Type;

public class trxModelSerializer implements JsonSerializer<TransactionInfoModel> {
        @Override
        public JsonElement serialize(TransactionInfoModel src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            object.add("status", new JsonPrimitive(src.getStatus()));
            object.add("sessionkey", new JsonPrimitive(src.getSessionkey()));
            object.add("tranDate", new JsonPrimitive(src.getTranDate()));
            object.add("tranId", new JsonPrimitive(src.getTranId()));
            object.add("valId", new JsonPrimitive(src.getValId()));
            object.add("amount", new JsonPrimitive(src.getAmount()));
            object.add("storeAmount", new JsonPrimitive(src.getStoreAmount()));
            object.add("bankTranId", new JsonPrimitive(src.getBankTranId()));
            object.add("cardType", new JsonPrimitive(src.getCardType()));
            object.add("cardNo", new JsonPrimitive(src.getCardNo()));
            object.add("cardIssuer", new JsonPrimitive(src.getCardIssuer()));
            object.add("cardBrand", new JsonPrimitive(src.getCardBrand()));
            object.add("cardIssuerCountry", new JsonPrimitive(src.getCardIssuerCountry()));
            object.add("cardIssuerCountryCode", new JsonPrimitive(src.getCardIssuerCountryCode()));
            object.add("currencyType", new JsonPrimitive(src.getCurrencyType()));
            object.add("currencyAmount", new JsonPrimitive(src.getCurrencyAmount()));
            object.add("currencyRate", new JsonPrimitive(src.getCurrencyRate()));
            object.add("baseFair", new JsonPrimitive(src.getBaseFair()));
            object.add("valueA", new JsonPrimitive(src.getValueA()));
            object.add("valueB", new JsonPrimitive(src.getValueB()));
            object.add("valueC", new JsonPrimitive(src.getValueC()));
            object.add("valueD", new JsonPrimitive(src.getValueD()));
            object.add("riskTitle", new JsonPrimitive(src.getRiskTitle()));
            object.add("riskLevel", new JsonPrimitive(src.getRiskLevel()));
            object.add("aPIConnect", new JsonPrimitive(src.getAPIConnect()));
            object.add("validatedOn", new JsonPrimitive(src.getValidatedOn()));
            object.add("gwVersion", new JsonPrimitive(src.getGwVersion()));

            return object;
        }
    }
