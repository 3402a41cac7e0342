package com.belrania.iebapp.model;

/**
 * A member's mailing (m) and permanent (p) address as AddressInfoUpdate sends them, one request
 * per address. Each part tells its kind through getAddressType, which the screen never sets.
 */
public class AddressInfo {

    private MAddressInfo mAddressInfo;
    private PAddressInfo pAddressInfo;

    public MAddressInfo getmAddressInfo() {
        return mAddressInfo;
    }

    public void setmAddressInfo(MAddressInfo mAddressInfo) {
        this.mAddressInfo = mAddressInfo;
    }

    public PAddressInfo getpAddressInfo() {
        return pAddressInfo;
    }

    public void setpAddressInfo(PAddressInfo pAddressInfo) {
        this.pAddressInfo = pAddressInfo;
    }

    @Override
    public String toString() {
        return "AddressInfo{" +
                "mAddressInfo=" + mAddressInfo +
                ", pAddressInfo=" + pAddressInfo +
                '}';
    }

    /**
     * Fields common to both addresses. District and thana hold the chosen spinner ids, "-1" when
     * none was chosen.
     */
    public abstract static class Address {
        private String addressLine1;
        private String addressLine2;
        private String district;
        private String thana;

        /**
         * The addressType value sent with this address.
         */
        public abstract String getAddressType();

        public String getAddressLine1() {
            return addressLine1;
        }

        public void setAddressLine1(String addressLine1) {
            this.addressLine1 = addressLine1;
        }

        public String getAddressLine2() {
            return addressLine2;
        }

        public void setAddressLine2(String addressLine2) {
            this.addressLine2 = addressLine2;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getThana() {
            return thana;
        }

        public void setThana(String thana) {
            this.thana = thana;
        }

        @Override
        public String toString() {
            return "{addressType='" + getAddressType() + '\'' +
                    ", addressLine1='" + addressLine1 + '\'' +
                    ", addressLine2='" + addressLine2 + '\'' +
                    ", district='" + district + '\'' +
                    ", thana='" + thana + '\'' +
                    '}';
        }
    }

    /**
     * The mailing address; its addressType is "M".
     */
    public static class MAddressInfo extends Address {
        @Override
        public String getAddressType() {
            return "M";
        }
    }

    /**
     * The permanent address; its addressType is "P".
     */
    public static class PAddressInfo extends Address {
        @Override
        public String getAddressType() {
            return "P";
        }
    }
}
