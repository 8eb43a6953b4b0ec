/*
 * Three-step wizard that creates an item from a name, a frequency chosen on a seek bar and a type.
 * The step field records the visible panel. Proceed and Enter move forward with slide animations,
 * and Back moves in reverse. From the last step, Proceed sends a POST of all three values to
 * ApiClient.itemUrl through a MappedRequest, and the response goes to CreateItemSuccessHandler
 * along with the first-item flags.
 */
package xyz.melsavan.reflect.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import app.api.ApiClient
import app.api.ConsoleErrorReporter
import app.api.ItemSummaryResponseListener
import app.api.MappedRequest
import app.actions.CreateItemSuccessHandler
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import org.json.JSONObject
import xyz.melsavan.reflect.R
import xyz.melsavan.reflect.components.LabelledSeekBar
import xyz.melsavan.reflect.components.ToggleListItemList
import xyz.melsavan.reflect.pojo.Frequency
import xyz.melsavan.reflect.pojo.Type

class CreateItemActivity : AppCompatActivity() {

    /**
     * The four slide animations are loaded once in onCreate and are also used by advanceFromName
     * through the activity reference. Reading them before onCreate throws.
     */
    lateinit var slideInRight: Animation
    lateinit var slideInLeft: Animation
    lateinit var slideOutLeft: Animation
    lateinit var slideOutRight: Animation
    /**
     * 0 is the name panel, 1 frequency, 2 type. advanceFromName and Proceed raise it, and
     * onBackPressed lowers it.
     */
    var step: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()

        slideInRight = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_in_from_right)
        slideInLeft = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_in_from_left)
        slideOutLeft = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_out_to_left)
        slideOutRight = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_out_to_right)

        setContentView(R.layout.activity_create_item)

        val layout = findViewById<LinearLayout>(R.id.llItemName)
        layout.startAnimation(slideInRight)

        // Type selection starts with Type.NONE active, so submitting without a choice sends that
        // value.
        findViewById<ToggleListItemList>(R.id.tlTypeSelection).setActive(Type.NONE)

        findViewById<Button>(R.id.pbProceed).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // advanceFromName moves on only when the name is non-empty, so an empty name keeps
                // step at 0.
                if (step == 0) {
                    advanceFromName(this@CreateItemActivity, v)
                } else if (step == 1) {
                    Log.d(TAG, "onCreate: show next")
                    val layout = findViewById<LinearLayout>(R.id.llItemFreq)
                    layout.startAnimation(slideOutLeft)
                    layout.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llItemType).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llItemType).startAnimation(slideInRight)
                    // Step becomes 2 here. Any later tap takes the submit branch.
                    step++
                } else {
                    // FIRST_ITEM defaults to false and firstTimeCreate to true when absent. Both
                    // are passed to the handler.
                    val isMain = intent.getBooleanExtra("FIRST_ITEM", false)
                    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                    val firstTimeCreate = sharedPreferences.getBoolean("firstTimeCreate", true)
                    val context = applicationContext
                    val name = findViewById<EditText>(R.id.etItemName).text.toString()
                    // The seek bar value is mapped through Frequency.fromProgress, and the
                    // non-null assertion throws if no frequency matches that value.
                    val schedule = Frequency.fromProgress(findViewById<LabelledSeekBar>(R.id.lsbSchedule).value)!!
                    val type = findViewById<ToggleListItemList>(R.id.tlTypeSelection).itemType

                    val itemCreateHandler = CreateItemSuccessHandler(this@CreateItemActivity, firstTimeCreate, isMain, sharedPreferences)
                    // A new Volley queue is made for each submission and stored in
                    // ApiClient.queue, replacing any earlier one.
                    ApiClient.queue = Volley.newRequestQueue(context)

                    // One map serves both as the request parameters and as the JSON body.
                    // Frequency and type are sent as their toString text.
                    val params = mapOf(
                        "name" to name,
                        "frequency" to schedule.toString(),
                        "type" to type.toString()
                    )
                    // Proceed is off while the POST is pending, and back on if it fails.
                    val request = MappedRequest(
                        ApiClient.INSTANCE, params,
                        itemCreateHandler, Request.Method.POST, ApiClient.itemUrl, JSONObject(params),
                        ItemSummaryResponseListener(itemCreateHandler),
                        Response.ErrorListener { v.isEnabled = true; ConsoleErrorReporter.instance.onErrorResponse(it) }
                    )

                    // Disabling the button before queueing stops a second tap from sending another
                    // POST while this one is pending.
                    v.isEnabled = false
                    ApiClient.queue.add(request)
                }
            }
        })

        findViewById<EditText>(R.id.etItemName).setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Enter behaves like Proceed at step 0, including the check for an empty
                        // name. Only Enter and Back are consumed; other keys type as usual.
                        advanceFromName(this@CreateItemActivity, v!!)
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish()
                    }
                }
                // Enter and Back are consumed on both key down and key up. Back with the name
                // field focused finishes directly, without going through onBackPressed.
                return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK
            }
        })

    }

    companion object {
        val TAG = "CreateItemActivity"

        /**
         * Shared by Proceed and Enter at step 0. Any non-empty text passes, including spaces only.
         * The keyboard is hidden using the given view's window token, and the safe cast skips this
         * if the service is not available. Step is assigned 1 rather than incremented.
         */
        fun advanceFromName(activity: CreateItemActivity, v: View) {
            if (activity.findViewById<EditText>(R.id.etItemName).text.length > 0) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(v.getWindowToken(), 0)


                val layout = activity.findViewById<LinearLayout>(R.id.llItemName)
                layout.startAnimation(activity.slideOutLeft)
                layout.visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.llItemFreq).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.llItemFreq).startAnimation(activity.slideInRight)
                activity.step = 1
            }
        }
    }

    /**
     * Example from step 2: the type panel slides out to the right, the frequency panel slides in
     * from the left, and step becomes 1. At step 0 the activity finishes.
     */
    override fun onBackPressed() {
        if (step > 0) {
            // Both branches assign the panel before the shared slide-in animation below uses it.
            lateinit var layout: LinearLayout
            if (step == 1) {
                val outgoing = findViewById<LinearLayout>(R.id.llItemFreq)
                outgoing.startAnimation(slideOutRight)
                outgoing.visibility = View.GONE
                findViewById<LinearLayout>(R.id.llItemName).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llItemName).clearFocus()
                layout = findViewById(R.id.llItemName)
            } else {
                val outgoing = findViewById<LinearLayout>(R.id.llItemType)
                outgoing.startAnimation(slideOutRight)
                outgoing.visibility = View.GONE
                findViewById<LinearLayout>(R.id.llItemFreq).visibility = View.VISIBLE
                layout = findViewById(R.id.llItemFreq)
            }
            layout.startAnimation(slideInLeft)
            step--
        } else {
            finish()
        }
    }

}
