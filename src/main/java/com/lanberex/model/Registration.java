/*
 * Public-field record of a taxi registration: owner and driver names and numbers, taxi details,
 * identifiers, app version and times, all strings with no methods or checks.
 */
package com.lanberex.model;

public class Registration {
	public String owner_name;
	public String owner_number;
	public String driver_name;
	public String driver_number;
	public String taxi_number;
	public String taxi_type;
	public String imei_number;
	public String app_version;
	public String tablet_mode;
	public String taxi_id;
	public String manufacture_info;
	public String last_online_date_time; 
	public String taxi_group;
	public String justap_emailid;
	public String taxi_register_time;
}
