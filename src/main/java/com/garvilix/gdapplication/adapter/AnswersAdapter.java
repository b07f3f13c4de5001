/*
 * Lists quiz results in a RecyclerView, one row per AnswerBean, showing the numbered question, the
 * correct option and answer in green, and the option and answer the user picked. Rows are inflated
 * from list_item_answers, their views are looked up once in MyViewHolder and then filled for each
 * position in onBindViewHolder. The list is kept by reference, so the row count follows whatever
 * the caller's list holds when the adapter asks for it.
 */
package com.garvilix.gdapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvilix.gdapplication.R;
import com.garvilix.gdapplication.bean.AnswerBean;

import java.util.ArrayList;

public class AnswersAdapter extends RecyclerView.Adapter<AnswersAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<AnswerBean> answers;

    public AnswersAdapter(Context context, ArrayList<AnswerBean> answers){
        this.context=context;
        this.answers=answers;
    }
    @NonNull
    @Override
    public AnswersAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_answers,parent, false);
        return new AnswersAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int listPosition) {
        holder.bind(answers.get(listPosition), listPosition);
        TextView questionTextView = holder.questionTextView;
        TextView correctOptionTextView =holder.correctOption;
        TextView correctAnswerTextView =holder.correctAnswer;
        TextView userOptionTextView=holder.userOption;
        TextView userAnswerTextView=holder.userAnswer;




        // Numbering starts at 1: position 0 shows "1 ) " followed by the question text.
        questionTextView.setText(listPosition+1+" ) "+answers.get(listPosition).getQuestion());
        // The option gets a trailing " : " so it reads as a label in front of the answer text in
        // the next view, e.g. "B : ".
        correctOptionTextView.setText(answers.get(listPosition).getCorrectOption()+" : ");
        correctAnswerTextView.setText(answers.get(listPosition).getCorrectAnswer());
        userOptionTextView.setText(answers.get(listPosition).getUserSelectedOption()+" : ");
        userAnswerTextView.setText(answers.get(listPosition).getUserSelectedAnswer());
        // Only the correct option and answer are coloured; the user's option and answer keep the
        // colour set in the layout. Context.getColor needs API level 23 or later.
        correctOptionTextView.setTextColor(context.getColor(R.color.green));
        correctAnswerTextView.setTextColor(context.getColor(R.color.green));


    }

    @Override
    public int getItemCount() {
        return answers.size();
    }
    /**
     * Caches the five text views of a row so binding does not search the view tree each time.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
         TextView questionTextView;
         TextView correctOption;
         TextView correctAnswer;
         TextView userOption;
         TextView userAnswer;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            questionTextView = itemView.findViewById(R.id.list_item_txt_question);
            correctOption =itemView.findViewById(R.id.list_item_txt_correct_option);
            correctAnswer =itemView.findViewById(R.id.list_item_txt_correct_answer);
            userOption=itemView.findViewById(R.id.list_item_txt_user_option);
            userAnswer=itemView.findViewById(R.id.list_item_txt_user_answer);
        }

        public void bind(AnswerBean question, int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
