package com.soltanor.meltmail;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

//this class makes the appropriate calls to the MeltMail API
public class MeltMailApiCaller {
	
	//vars
	/**
	 * The API's base URL, from the system property meltmail.api. Declared before ourInstance,
	 * whose constructor reads it.
	 */
	private static final String API_URL = System.getProperty("meltmail.api", "https://meltmail.example");

	//singleton instance
	private static MeltMailApiCaller ourInstance = new MeltMailApiCaller();

	/**
	 * Static, yet set in the private constructor. That constructor runs once for ourInstance, so
	 * all calls share one client.
	 */
	private static DefaultHttpClient httpclient;
	
	/**
	 * There is one delegate for the whole singleton. The last setDelegate wins, so a creation
	 * reports to whichever caller set it most recently.
	 */
	private MeltMailCreationDelegate delegate;
	
	/**
	 * DEFAULT_LOCALE is a compile-time constant, so using it before its declaration still yields
	 * "en".
	 */
	private String locale = DEFAULT_LOCALE;
	
	public static final String DEFAULT_LOCALE = "en";

	public static MeltMailApiCaller getInstance() {
		return ourInstance;
	}

	
	//methods
	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setDelegate(MeltMailCreationDelegate delegate) {
		this.delegate = delegate;
	}

	//private creator method
	private MeltMailApiCaller() {
    	// Basic-auth credentials are scoped to the API URL's host and port (443 where it names
    	// none), so the client offers them only for requests to it.
    	httpclient = new DefaultHttpClient();
    	
    	//Give credentials for http basic_auth    
    	Credentials credentials = new UsernamePasswordCredentials("meltmail", "API_PASSWORD");
    	    
    	//Set credentials
    	URI apiURI = URI.create(API_URL);
    	httpclient.getCredentialsProvider().setCredentials(
    			new AuthScope(apiURI.getHost(), apiURI.getPort() == -1 ? 443 : apiURI.getPort()),  credentials);
	}
	
	/**
	 * This method retrieves a list of existing MeltMails that the Android device with the provided UID has created
	 * @param deviceIdentifier
	 * @return List<MeltMail>
	 */
	public List<MeltMail> getMeltMails(DeviceIdentifier deviceIdentifier) {
	
		String uri = null;

		try {
			// The device model contains a space between manufacturer and model, hence the URL
			// encoding.
			uri = API_URL + "/apiusers/uid/" + deviceIdentifier.getDeviceUID() +
					"?locale=" + getLocale()+ "&device_model=" +  URLEncoder.encode(deviceIdentifier.getDeviceModel(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		System.out.println("URI: " + uri);

		URI meltMailsURI = null;
		try {
			meltMailsURI = new URI(uri);
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		

		//Create a get method
		HttpGet httpget = new HttpGet(meltMailsURI);
		
		List<MeltMail> meltMails;
		
		try {

			HttpResponse response = null;
			
			//Execute request
			response = httpclient.execute(httpget);

			// Printout the response as a string - helps for debugging
            System.out.println(response.getEntity().toString());
 
            // The whole body is read into memory. Each line gets a newline back, which does not
            // affect JSON parsing.
            InputStream is = response.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuilder stringBuilder = new StringBuilder();

            String line = null;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                is.close();
            }
 

            Gson gson = new Gson();
            
            ApiUserResponse apiUserResponse = gson.fromJson(stringBuilder.toString(), ApiUserResponse.class);
            
			// Device model and UID come at user level in the response, so they are copied onto
			// each alias.
			for (MeltMail meltMail : apiUserResponse.getVirtualAliases()) {
				meltMail.setDeviceModel(apiUserResponse.getDeviceModel());
				meltMail.setDeviceUID(apiUserResponse.getDeviceUID());
			}

			// The returned list is the same one just modified in place.
			meltMails = apiUserResponse.getVirtualAliases();

		} catch (IOException e) {
			e.printStackTrace();
			// Callers must treat null (I/O failure) separately from an empty list.
			meltMails = null;
		}
		
		return meltMails;
		
	}
	

	/**
	 * This method takes the MeltMail object and sends a create MeltMail request to the API
	 * @param meltMail
	 * @return MeltMail
	 * @throws InvalidMeltMailException
	 */
	public MeltMail createMeltMail(MeltMail meltMail) throws InvalidMeltMailException {
		
		// The check happens before any network call, and no delegate method is called in this
		// case.
		if (!meltMail.isValid()) { throw new InvalidMeltMailException(); }
		
		//Create a post method
		HttpPost httppost = new HttpPost(API_URL + "/meltmails/api_create.json");

		// Field names are the API's parameter names. Only the original email is nested under
		// meltmail[...].
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("meltmail[original_email]", meltMail.getOriginalEmail()));
        // isValid guarantees a melting point, so this is never null, e.g. TWELVE_HOURS is sent as
        // "12".
        nameValuePairs.add(new BasicNameValuePair("melting_point", meltMail.getNumericMeltingPoint().toString()));
        nameValuePairs.add(new BasicNameValuePair("device_model", meltMail.getDeviceModel()));
        nameValuePairs.add(new BasicNameValuePair("device_uid", meltMail.getDeviceUID()));
        nameValuePairs.add(new BasicNameValuePair("locale", getLocale()));
        
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        
		try {

			HttpResponse response = null;
			
			//Execute request - THIS ACTUALLY MAKES THE CALL TO THE API
			response = httpclient.execute(httppost);

			// Printout the response as a string - helps for debugging
            System.out.println(response.getEntity().toString());
 
            InputStream is = response.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuilder stringBuilder = new StringBuilder();

            String line = null;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
            	is.close();
            }
 
            System.out.println(stringBuilder.toString());


            Gson gson = new Gson();
            
            //Create an ApiResponse object from the received JSON
            ApiResponse apiResponse = gson.fromJson(stringBuilder.toString(), ApiResponse.class);
            
            
            // Any status other than PASSED, ignoring case, takes the failure branch with the API's
            // message.
            if (apiResponse.getApistatus().equalsIgnoreCase(ApiResponse.STATUS_PASSED)) {
            	//MeltMail created successfully
            	meltMail.setMeltMailEmail(apiResponse.getMeltmail());
            	
                // The delegate runs on the calling background thread and must move UI work to the
                // main thread itself, as CreateMeltMail does.
                this.delegate.creationSuccessful(meltMail);
            } else {
            	//an error occurred
            	MeltMailCreationFailure failure = new MeltMailCreationFailure(apiResponse.getMessage());
            	
            	this.delegate.creationFailed(failure);
                // A null return marks failure; the delegate has already been told.
                meltMail = null;
            }
            
            
		} catch (IOException e) {
			e.printStackTrace();
			// Only IOException is caught here. Other exceptions, such as a Gson parse error, reach
			// the caller without any delegate callback.
			this.delegate.creationFailedWithException(e);
            meltMail = null;
		}
		
		return meltMail;

	}

}
