// Stand-in for the app's backend server (records of the stand-in, see StubServer).
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the stand-in keeps. Field names follow the app's JSON where a record is sent as is. */
public class Model {

    public static class User {
        public String userId, password, role, name, head, phoneNumber, phoneNumberSecond, email,
                address, detailAddress;
        public int credit, type, auditState;
        public String idcard, idcardImg, operationCertificate, registerNo, taxImg, organizationCode,
                companyName, telephone;
    }

    public static class Car {
        public String id, userId, plateNumber, currentLocation, hopeAddress, createTime, updateTime;
        public int carType;
        public float carLength, carLoad, hopePrice;
        public double latitude, longitude;
    }

    public static class Cargo {
        public int id, state, isOrder, type, carType, insurance, insuranceType, insuranceState,
                paymentMode, number, unit;
        public String userId, validTime, createTime, startAddress, endAddress, startAddressCode,
                endAddressCode, takeGoodsAddress, receiptGoodsAddress, goodsName, note, consignee,
                consigneePhoneNumber, name, phoneNumber, signId;
        public float carLength, carLoad, price, totalPrice, insurancePrice, startTon, endTon, volume;
    }

    /** state: 0 waiting for shipment, 1 in transit, 2 waiting for comment, 3 completed. */
    public static class Order {
        public String orderId, userId, driverId, carId, createTime, updateTime;
        public int goodsId, state;
    }

    public static class Comment {
        public String orderId, userId, becomment, content, createTime;
        public int type;
    }

    public static class Message {
        public int id, type, status;
        public String msgId, userId, createTime, sendUser, content, title, busId;
        /** handed out by msg.m already */
        public transient boolean delivered;
    }

    /** integral in cents; integralType 0 income, 1 expense. */
    public static class Coin {
        public String userId, befrom, createTime, orderNo;
        public int integralType, integral;
    }

    /** settlement 1 income, 2 expense. */
    public static class Rebate {
        public String userId, orderNo, createTime;
        public float cost;
        public int settlement;
    }

    public static class Invitation {
        public int goodsId;
        public String carId, userId, createTime;
    }

    /** A payment; a billed one stays unpaid (no billing here), one wholly in coins is paid at once. */
    public static class Payment {
        public String payNo, orderId, userId, createTime, online;
        public int coins, insuranceType;
        public float insurancePrice, totalPrice;
        public boolean paid;
    }

    public static class Version {
        public String version, apk;
        public int upgradeStatus;
    }

    public static class Data {
        public List<User> users = new ArrayList<>();
        public List<Car> cars = new ArrayList<>();
        public List<Cargo> cargos = new ArrayList<>();
        public List<Order> orders = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();
        public List<Coin> coins = new ArrayList<>();
        public List<Rebate> rebates = new ArrayList<>();
        public List<JsonObject> quotations = new ArrayList<>();
        public List<JsonObject> banners = new ArrayList<>();
        public List<Invitation> invitations = new ArrayList<>();
        public List<Payment> payments = new ArrayList<>();
        public List<JsonObject> suggestions = new ArrayList<>();
        public JsonObject insuranceRates = new JsonObject();
        public Version version = new Version();
        /** resId -> base64 of the bytes */
        public Map<String, String> files = new HashMap<>();
        /** coin awards in cents: register, passAudit, share, inviteFriend */
        public Map<String, Integer> awards = new HashMap<>();
        /** invite, inviteSms, shareOrder (String.format templates), agreement (HTML) */
        public Map<String, String> texts = new HashMap<>();
    }
}
