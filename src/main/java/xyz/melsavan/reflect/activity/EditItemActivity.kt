package xyz.melsavan.reflect.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.api.StatItemAdapter
import app.actions.EditItemBinder
import xyz.melsavan.reflect.EventWidget
import xyz.melsavan.reflect.R
import xyz.melsavan.reflect.components.LabelledSeekBar
import xyz.melsavan.reflect.pojo.ItemDetails
import xyz.melsavan.reflect.pojo.Type

/**
 * item, itemType and itemIcon stay uninitialised until they are assigned elsewhere. onBackPressed
 * checks isInitialized before it compares them.
 */
class EditItemActivity : AppCompatActivity() {
    lateinit var item: ItemDetails
    lateinit var itemType: Type
    lateinit var itemIcon: String

    var presenter: StatItemAdapter? = null

    companion object {
        /**
         * 0 means "no item ID". A missing extras bundle and a missing key both give this value.
         */
        const val defaultId = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_item)
        supportActionBar?.hide()

        val recView = findViewById<RecyclerView>(R.id.rvEditStatItems)
        recView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            val intent = Intent("REMOVE_ITEM_ACTION")
            intent.putExtra("ITEM_ID_EXTRA", this.intent.getLongExtra("ITEM_ID_EXTRA", defaultId.toLong()))
            // Removal is broadcast by the ID this screen was opened with, so it works before the
            // details load, and this screen closes without waiting for a result.
            applicationContext.sendBroadcast(intent)
            finish()
        }

        //Get the item ID from the intent that opened this activity
        val intent = intent
        val extras = intent.extras

        val itemId =
            extras?.getLong("ITEM_ID_EXTRA", defaultId.toLong()) ?: defaultId.toLong()

        // With no usable ID there is nothing to fetch, so go to MainActivity and close this
        // screen.
        if(itemId == defaultId.toLong()){
            val nextActivity = Intent(applicationContext, MainActivity::class.java)
            startActivity(nextActivity)
            finish()
        } else {
            //fetch the details of item using the ID provided
            ApiClient.initQueue(applicationContext)
            ApiClient.initQueue(applicationContext)
            // The binder sizes the calendar by its card, so the details are asked for once the
            // card is laid out.
            findViewById<View>(R.id.cvReflectCalendarCard).post {
                ApiClient.fetchItemDetails(itemId, EditItemBinder(this, itemId), true)
            }
        }
    }

    /**
     * An update is sent only once the details are loaded and the name, schedule, type or icon
     * differs. Leaving then waits for the update callback, which also refreshes the widget.
     */
    override fun onBackPressed() {
        //did we ever fetch an item
        val update = (this::item.isInitialized && this::itemType.isInitialized) &&
                (findViewById<EditText>(R.id.etItemName).text.toString() != item.name ||
                        findViewById<LabelledSeekBar>(R.id.lsbSchedule).value != item.frequency.progressValue
                        || item.type != itemType
                        || (item.icon ?: "unknown") != itemIcon)

        if(update) {
            Log.d("EditItemActivity", "onBackPressed: update item")
            ApiClient.updateItem(
                item.id,
                findViewById<EditText>(R.id.etItemName).text.toString(),
                findViewById<LabelledSeekBar>(R.id.lsbSchedule).value,
                itemType,
                itemIcon,
                { EventWidget.sendContentUpdate(applicationContext); exitToParent() })
        }else{
            exitToParent()
        }
    }

    /**
     * A top-level item (null parentId), or one that never loaded, reopens StatsActivity. A child
     * item just finishes, showing whatever screen is below.
     */
    fun exitToParent(){
        //always go back to top level item
        if(!this::item.isInitialized || item.parentId == null) {
            val intent = Intent(applicationContext, StatsActivity::class.java)
            startActivity(intent);
        }
        finish()
    }
}
